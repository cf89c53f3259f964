/*
 * Converts language and content models into ContentValues rows for the SQLite handler's columns,
 * and turns query cursors back into models. List fields have no matching column type, so they go
 * through Java object serialization and then Base64 into text columns; stringToObject reverses
 * that when rows are read. Reads use fixed column positions, so the queries feeding these cursors
 * must select columns in the order each reader expects. Serialization failures are logged and
 * swallowed, which leaves the row or model partly filled.
 */
package cat.gencat.mobi.gcu.domain.parser;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.util.Log;

import cat.gencat.mobi.gcu.data.storage.sqlite.GCUDatabaseHandler;
import cat.gencat.mobi.gcu.domain.model.ColorObject;
import cat.gencat.mobi.gcu.domain.model.ContentGCU;
import cat.gencat.mobi.gcu.domain.model.LanguageGCU;
import cat.gencat.mobi.gcu.domain.model.Multi;
import cat.gencat.mobi.gcu.presentation.util.ConstantGCU;
import cat.gencat.mobi.gcu.presentation.util.logutils.ConstantsLogs;
import cat.gencat.mobi.gcu.presentation.util.logutils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class GCUConvertObjectToCV {
	public static GCUConvertObjectToCV gcuConvertObjectToCV;

	/**
	 * Created on the first call and reused afterwards; the converter keeps no state between calls.
	 */
	public static GCUConvertObjectToCV getInstance() {

		if (gcuConvertObjectToCV == null) {

			gcuConvertObjectToCV = new GCUConvertObjectToCV();
		}

		return gcuConvertObjectToCV;
	}

	/**
	 * Fills the languages-table row from the model, storing the language list as serialized text
	 * and the default flag as the handler's boolean integer. If serializing the list throws,
	 * nothing has been put yet, so the returned ContentValues is empty.
	 */
	public ContentValues convertLanguageGCUToContentValues(LanguageGCU languageGCU) {
		ContentValues contentValues = new ContentValues();

		try {

			contentValues.put(GCUDatabaseHandler.LANGUAGES_KEY_LANG_LIST, objectToString(languageGCU.getLanguagesList()));
            contentValues.put(GCUDatabaseHandler.LANGUAGES_KEY_GENERATION_TIME, languageGCU.getGenerationTime());

            if (languageGCU.isDefault()) {
                contentValues.put(GCUDatabaseHandler.LANGUAGES_KEY_IS_DEFAULT, GCUDatabaseHandler.CONTENT_GCU_BOOLEAN_VALUE_TRUE);
            } else {
                contentValues.put(GCUDatabaseHandler.LANGUAGES_KEY_IS_DEFAULT, GCUDatabaseHandler.CONTENT_GCU_BOOLEAN_VALUE_FALSE);
            }
            contentValues.put(GCUDatabaseHandler.LANGUAGES_KEY_CODE_LANGUAGE, languageGCU.getCodeLanguage());

		} catch (IOException e) {
			LogUtil.d(ConstantsLogs.TAG_EXCEPTION, e.getMessage());
		}

		return contentValues;
	}

    /**
     * Builds the same row as convertLanguageGCUToContentValues, except that the default flag comes
     * from isDefaultDB and the model's own isDefault is ignored.
     */
    public ContentValues convertLanguageGCUToContentValuesByDefault(LanguageGCU languageGCU, boolean isDefaultDB) {
        ContentValues contentValues = new ContentValues();

        try {

            contentValues.put(GCUDatabaseHandler.LANGUAGES_KEY_LANG_LIST, objectToString(languageGCU.getLanguagesList()));
            contentValues.put(GCUDatabaseHandler.LANGUAGES_KEY_GENERATION_TIME, languageGCU.getGenerationTime());

            if (isDefaultDB) {
                contentValues.put(GCUDatabaseHandler.LANGUAGES_KEY_IS_DEFAULT, GCUDatabaseHandler.CONTENT_GCU_BOOLEAN_VALUE_TRUE);
            } else {
                contentValues.put(GCUDatabaseHandler.LANGUAGES_KEY_IS_DEFAULT, GCUDatabaseHandler.CONTENT_GCU_BOOLEAN_VALUE_FALSE);
            }
            contentValues.put(GCUDatabaseHandler.LANGUAGES_KEY_CODE_LANGUAGE, languageGCU.getCodeLanguage());

        } catch (IOException e) {
            LogUtil.d(ConstantsLogs.TAG_EXCEPTION, e.getMessage());
        }

        return contentValues;
    }

	/**
	 * Builds one content row. The language and parent ids come from the arguments rather than from
	 * the model, so the caller decides where the node sits in the tree.
	 */
	public ContentValues convertContentGCUToContentValues(ContentGCU contentGCU, int idLanguage, int idParent, boolean isAllVocabulary) {
		ContentValues contentValues = new ContentValues();

		try {

            contentValues.put(GCUDatabaseHandler.CONTENT_GCU_KEY_ID_LANGUAGE, idLanguage);
            contentValues.put(GCUDatabaseHandler.CONTENT_GCU_KEY_ID_PARENT, idParent);
			contentValues.put(GCUDatabaseHandler.CONTENT_GCU_KEY_TYPE, contentGCU.getType());
            // The row is a vocabulary entry if the node says so or if the caller passes
            // isAllVocabulary. For example, a node with vocabulary false under isAllVocabulary
            // true is stored as TRUE.
            if (contentGCU.isVocabulary()) {
                contentValues.put(GCUDatabaseHandler.CONTENT_GCU_KEY_IS_VOCABULARY, GCUDatabaseHandler.CONTENT_GCU_BOOLEAN_VALUE_TRUE);
            } else {
                if (isAllVocabulary) {
                    contentValues.put(GCUDatabaseHandler.CONTENT_GCU_KEY_IS_VOCABULARY, GCUDatabaseHandler.CONTENT_GCU_BOOLEAN_VALUE_TRUE);
                } else {
                    contentValues.put(GCUDatabaseHandler.CONTENT_GCU_KEY_IS_VOCABULARY, GCUDatabaseHandler.CONTENT_GCU_BOOLEAN_VALUE_FALSE);
                }
            }
			// If any serialization below throws, the ids, type and vocabulary flag already put
			// stay in the row while the later list columns are missing.
			contentValues.put(GCUDatabaseHandler.CONTENT_GCU_KEY_TITLE_LIST, objectToString(contentGCU.getTitleList()));
			contentValues.put(GCUDatabaseHandler.CONTENT_GCU_KEY_TEXT_LIST, objectToString(contentGCU.getTextList()));
			contentValues.put(GCUDatabaseHandler.CONTENT_GCU_KEY_AUDIO_LIST, objectToString(contentGCU.getAudioList()));
            // The multi and colour lists go through multiToString because their element types are
            // not String.
            contentValues.put(GCUDatabaseHandler.CONTENT_GCU_KEY_MULTI_LIST, multiToString(contentGCU.getMultiList()));
            contentValues.put(GCUDatabaseHandler.CONTENT_GCU_KEY_COLOR_LIST, multiToString(contentGCU.getColorsList()));

            // Both columns are filled only when the list holds both texts; index 1 is the Catalan
            // one.
            if (contentGCU.getTextList() != null &&
                    contentGCU.getTextList().size() > 1) {

                contentValues.put(GCUDatabaseHandler.CONTENT_GCU_KEY_TEXT_LIST_FOREIGN, contentGCU.getTextList().get(ConstantGCU.POSITION_TRANSLATION));
                contentValues.put(GCUDatabaseHandler.CONTENT_GCU_KEY_TEXT_LIST_CAT, contentGCU.getTextList().get(ConstantGCU.POSITION_CATALAN));
            }

		} catch (IOException e) {
			LogUtil.d(ConstantsLogs.TAG_EXCEPTION, e.getMessage());
		}

		return contentValues;
	}

	/**
	 * Returns the Base64 form of the language list, or null when serialization fails.
	 */
	public String convertListLanguagesGCUToString(LanguageGCU languageGCU) {
		String languages = null;

		try {
			languages = objectToString(languageGCU.getLanguagesList());
		} catch (IOException e) {
			Log.e(GCUConvertObjectToCV.class.getCanonicalName(), e.getMessage());
		}

		return languages;
	}

	/**
	 * Same as the language variant, applied to a node's title list; returns null on failure.
	 */
	public String convertListContentTitlesGCUToString(ContentGCU contentGCU) {
		String contentTitles = null;

		try {
			contentTitles = objectToString(contentGCU.getTitleList());
		} catch (IOException e) {
			Log.e(GCUConvertObjectToCV.class.getCanonicalName(), e.getMessage());
		}

		return contentTitles;
	}

	/**
	 * Reads columns by position: 0 id, 1 serialized language list, 2 generation time, 3 default
	 * flag, 4 language code. Every row writes into the same object, so with several rows the
	 * result carries the last row's values. An empty cursor gives a fresh LanguageGCU with null
	 * fields and id 0.
	 */
	public LanguageGCU convertCursorToLanguageGCU(Cursor cursor) {
		LanguageGCU languageGCU = new LanguageGCU();

		if (cursor.moveToFirst()) {
			do {
				try {
                    languageGCU.setIdLanguage(cursor.getInt(0));
					languageGCU.setLanguagesList((List<String>) stringToObject(cursor.getString(1)));
					languageGCU.setGenerationTime(cursor.getString(2));
					// Only the exact false constant reads as false; any other stored integer reads
					// as true.
					if (cursor.getInt(3) == GCUDatabaseHandler.CONTENT_GCU_BOOLEAN_VALUE_FALSE) {
						languageGCU.setIsDefault(false);
					} else {
						languageGCU.setIsDefault(true);
					}
                    languageGCU.setCodeLanguage(cursor.getString(4));
				} catch (IOException e) {
					LogUtil.d(ConstantsLogs.TAG_EXCEPTION, e.getMessage());
				} catch (ClassNotFoundException e) {
					LogUtil.d(ConstantsLogs.TAG_EXCEPTION, e.getMessage());
				}

			} while (cursor.moveToNext());
		}

		return languageGCU;
	}

    /**
     * Uses the same column layout as convertCursorToLanguageGCU but builds a new model for each
     * row. The add sits inside the try, so a row whose language list fails to deserialize is left
     * out of the result.
     */
    public List<LanguageGCU> convertCursorToLanguagesGCUList(Cursor cursor) {
        List<LanguageGCU> languages = new ArrayList<LanguageGCU>();

        if (cursor.moveToFirst()) {
            do {
                try {
                    LanguageGCU languageGCU = new LanguageGCU();
                    languageGCU.setIdLanguage(cursor.getInt(0));
                    languageGCU.setLanguagesList((List<String>) stringToObject(cursor.getString(1)));
                    languageGCU.setGenerationTime(cursor.getString(2));
                    if (cursor.getInt(3) == GCUDatabaseHandler.CONTENT_GCU_BOOLEAN_VALUE_FALSE) {
                        languageGCU.setIsDefault(false);
                    } else {
                        languageGCU.setIsDefault(true);
                    }
                    languageGCU.setCodeLanguage(cursor.getString(4));
                    languages.add(languageGCU);
                } catch (IOException e) {
                    LogUtil.d(ConstantsLogs.TAG_EXCEPTION, e.getMessage());
                } catch (ClassNotFoundException e) {
                    LogUtil.d(ConstantsLogs.TAG_EXCEPTION, e.getMessage());
                }

            } while (cursor.moveToNext());
        }

        return languages;
    }

	/**
	 * Returns column 0 of the first row, or -1 when the cursor is empty.
	 */
	public int convertCursorToIdLanguage(Cursor cursor) {
		if (cursor.moveToFirst()) {
            return cursor.getInt(0);
		}

        return -1;
	}

    /**
     * Uses the same column order and last-row-wins behaviour as convertCursorToLanguageGCU.
     */
    public LanguageGCU convertCursorToLanguage(Cursor cursor) {
        LanguageGCU languageGCU = new LanguageGCU();

        if (cursor.moveToFirst()) {
            do {
                try {
                    languageGCU.setIdLanguage(cursor.getInt(0));
                    languageGCU.setLanguagesList((List<String>) stringToObject(cursor.getString(1)));
                    languageGCU.setGenerationTime(cursor.getString(2));
                    if (cursor.getInt(3) == GCUDatabaseHandler.CONTENT_GCU_BOOLEAN_VALUE_FALSE) {
                        languageGCU.setIsDefault(false);
                    } else {
                        languageGCU.setIsDefault(true);
                    }
                    languageGCU.setCodeLanguage(cursor.getString(4));
                } catch (IOException e) {
                    LogUtil.d(ConstantsLogs.TAG_EXCEPTION, e.getMessage());
                } catch (ClassNotFoundException e) {
                    LogUtil.d(ConstantsLogs.TAG_EXCEPTION, e.getMessage());
                }

            } while (cursor.moveToNext());
        }

        return languageGCU;
    }

    /**
     * Column layout: 0 content id, 1 language id, 2 parent id, 3 type, 4 vocabulary flag, 5 to 9
     * the serialized title, text, audio, multi and colour lists. Each row is added even when
     * deserialization fails, and the lists after the failing column then stay null.
     */
    public List<ContentGCU> convertCursorToListContentGCU(Cursor cursor) {
        List<ContentGCU> listContentGCU = new ArrayList<ContentGCU>();

        if (cursor.moveToFirst()) {
            do {
                ContentGCU contentGCU = new ContentGCU();
                contentGCU.setIdContent(cursor.getInt(0));
                contentGCU.setIdLanguage(cursor.getInt(1));
                contentGCU.setIdParent(cursor.getInt(2));
                contentGCU.setType(cursor.getString(3));
                if (cursor.getInt(4) == GCUDatabaseHandler.CONTENT_GCU_BOOLEAN_VALUE_FALSE) {
                    contentGCU.setVocabulary(false);
                } else {
                    contentGCU.setVocabulary(true);
                }
               try {
                   contentGCU.setTitleList((List<String>) stringToObject(cursor.getString(5)));
                   contentGCU.setTextList((List<String>) stringToObject(cursor.getString(6)));
                   contentGCU.setAudioList((List<String>) stringToObject(cursor.getString(7)));
                   contentGCU.setMultiList((List<Multi>) stringToObject(cursor.getString(8)));
                   contentGCU.setColorsList((List<List<ColorObject>>) stringToObject(cursor.getString(9)));
               } catch (IOException e) {
                    LogUtil.d(ConstantsLogs.TAG_EXCEPTION, e.getMessage());
                } catch (ClassNotFoundException e) {
                    LogUtil.d(ConstantsLogs.TAG_EXCEPTION, e.getMessage());
                }
                listContentGCU.add(contentGCU);
            } while (cursor.moveToNext());
        }

        return listContentGCU;
    }

    /**
     * The return inside the loop ends on the first row, so this yields column 0 of the first row,
     * or -1 for an empty cursor.
     */
    public int convertCursorToIdContentGCU(Cursor cursor) {
        if (cursor.moveToFirst()) {
            do {
                return cursor.getInt(0);
            } while (cursor.moveToNext());
        }

        return -1;
    }

    /**
     * Write the object to a Base64 string.
     */
    public String objectToString(List<String> objectList) throws IOException {
        // Java-serializes the list first; a null list is written as a null reference and reads
        // back as null.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bo);
        oos.writeObject(objectList);
        byte[] b = bo.toByteArray();
        bo.close();

        ByteArrayOutputStream out64 = new ByteArrayOutputStream();
        // Base64.DEFAULT inserts line breaks into long output; the DEFAULT decoder in
        // stringToObject skips them.
        Base64OutputStream out64Stream = new Base64OutputStream(out64, Base64.DEFAULT);
        out64Stream.write(b);
        // Closing the Base64 stream before reading out64 flushes the last partial group and its
        // padding; without it the tail of the encoding would be lost.
        out64Stream.close();
        out64.close();

        // Base64 output is ASCII, so building the String with the platform charset loses nothing.
        return new String(out64.toByteArray());
    }

    /**
     * Uses the same encoding as objectToString but accepts any object, for the multi and colour
     * lists. Every element must be Serializable; otherwise writeObject throws
     * NotSerializableException, an IOException that the callers catch and log.
     */
    public String multiToString(Object objectList) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bo);
        oos.writeObject(objectList);
        byte[] b = bo.toByteArray();
        bo.close();

        ByteArrayOutputStream out64 = new ByteArrayOutputStream();
        Base64OutputStream out64Stream = new Base64OutputStream(out64, Base64.DEFAULT);
        out64Stream.write(b);
        out64Stream.close();
        out64.close();

        return new String(out64.toByteArray());
    }

    /**
     * Read the object from Base64 string.
     */
    public Object stringToObject(String objectBase64) throws StreamCorruptedException, IOException, ClassNotFoundException {
        // Reverses the two encoding steps in the opposite order: Base64-decode while reading, then
        // Java-deserialize. The returned type is whatever was written, and callers cast it to the
        // list type they expect.
        ByteArrayInputStream bo = new ByteArrayInputStream(objectBase64.getBytes());
        Base64InputStream ois64Stream = new Base64InputStream(bo, Base64.DEFAULT);

        ObjectInputStream stream = new ObjectInputStream(ois64Stream);

        Object objectList = stream.readObject();
        stream.close();
        return objectList;
    }
}
