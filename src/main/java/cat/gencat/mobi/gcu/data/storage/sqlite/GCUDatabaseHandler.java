/*
 * Stores downloaded languages and their contents in an SQLite database with two tables. The
 * language table holds one row per language. Each content row links to its language by idLanguage
 * and to its parent content by idParent, with -1 marking top-level rows. GCUConvertObjectToCV
 * converts between model objects, ContentValues and cursors, so this class only builds queries and
 * closes cursors. Content trees are written by the recursive saveContentGCUList and read level by
 * level, with vocabulary rows sorted and searched on the textCat or textForeign column.
 */
package cat.gencat.mobi.gcu.data.storage.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cat.gencat.mobi.gcu.domain.model.ContentGCU;
import cat.gencat.mobi.gcu.domain.model.LanguageGCU;
import cat.gencat.mobi.gcu.domain.parser.GCUConvertObjectToCV;

import java.util.List;

public class GCUDatabaseHandler extends SQLiteOpenHelper {

    /**
     * Database versioning
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Database Name
     */
    private static final String DATABASE_NAME = "gcuLanguagesManager.db";

    /**
     * Languages table name
     */
    public static final String TABLE_LANGUAGES = "language";

    /**
     * Languages table Columns names
     */
    public static final String LANGUAGES_KEY_ID = "id";
    /**
     * getLanguageId finds a row by comparing this column for exact equality with the string from
     * convertListLanguagesGCUToString.
     */
    public static final String LANGUAGES_KEY_LANG_LIST = "listLanguages";
    public static final String LANGUAGES_KEY_GENERATION_TIME = "generationTime";
    /**
     * Stored as an integer that defaults to 0. The default-language queries select rows where it
     * equals CONTENT_GCU_BOOLEAN_VALUE_TRUE (1).
     */
    public static final String LANGUAGES_KEY_IS_DEFAULT = "isDefault";
    public static final String LANGUAGES_KEY_CODE_LANGUAGE = "codeLanguage";

    /**
     * Contents GCU table name
     */
    public static final String TABLE_CONTENT_GCU = "content";

    /**
     * Contents GCU table Columns names
     */
    public static final String CONTENT_GCU_KEY_ID = "id";
    /**
     * Holds the id of the owning language row. There is no foreign key, so
     * deleteContentsByLanguage is what removes a language's contents.
     */
    public static final String CONTENT_GCU_KEY_ID_LANGUAGE = "idLanguage";
    /**
     * Holds the id of the parent content row, or CONTENT_GCU_VALUE_NO_PARENT (-1) for top-level
     * rows, as set by saveContentGCUList.
     */
    public static final String CONTENT_GCU_KEY_ID_PARENT = "idParent";
    public static final String CONTENT_GCU_KEY_TYPE = "type";
    public static final String CONTENT_GCU_KEY_IS_VOCABULARY = "isVocabulary";
    public static final String CONTENT_GCU_KEY_TITLE_LIST = "titleList";
    public static final String CONTENT_GCU_KEY_TEXT_LIST = "textList";
    public static final String CONTENT_GCU_KEY_AUDIO_LIST = "audioList";
    public static final String CONTENT_GCU_KEY_COLOR_LIST = "colorList";
    public static final String CONTENT_GCU_KEY_MULTI_LIST = "multiList";
    /**
     * Sort and search columns for vocabulary. Methods taking isOrigin use textCat when it is true
     * and textForeign otherwise.
     */
    public static final String CONTENT_GCU_KEY_TEXT_LIST_FOREIGN = "textForeign";
    public static final String CONTENT_GCU_KEY_TEXT_LIST_CAT = "textCat";

    /**
     * BOOLEAN CONSTANTS
     */
    public static final int CONTENT_GCU_BOOLEAN_VALUE_TRUE = 1;
    /**
     * Integer encodings for boolean columns, since SQLite has no boolean type. Queries bind them
     * as strings through String.valueOf.
     */
    public static final int CONTENT_GCU_BOOLEAN_VALUE_FALSE = 0;


    /**
     * VALUE CONSTANTS
     */
    public static final int CONTENT_GCU_VALUE_NO_PARENT = -1;
    public static final int CONTENT_GCU_VALUE_NULL = -1;

    /**
     * TYPE VALUE CONSTANTS
     */
    public static final String CONTENT_GCU_VALUE_VOCABULARY = "Vocabulari";


    /**
     * Holds the single helper that getInstance builds lazily.
     */
    public static GCUDatabaseHandler gcuDatabaseHandler;

    /**
     * Constructor
     * @param context, Context, the view in which the app is running.
     */
    public GCUDatabaseHandler(Context context) {
        // A null cursor factory means default cursors. With version 1, onCreate runs the first
        // time a database is opened and no file exists yet.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Method that creates the instance of the class or provides it dependent on the existing one.
     * @param context, Context, the view in which the app is running.
     * @return GcuDatabaseHandler, singleton
     */
    public static GCUDatabaseHandler getInstance(Context context) {
        if (gcuDatabaseHandler == null) {
            // The application context is stored so that the static instance does not keep an
            // Activity alive.
            gcuDatabaseHandler = new GCUDatabaseHandler(context.getApplicationContext());
        }
        return gcuDatabaseHandler;
    }

    /**
     * Creates the database tables
     * @param db, SQLiteDatabase, the object to access the database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // isDefault defaults to 0, so a new language is not the default until
        // setLanguageValueDefault or setLanguageValueDefaultByCode marks it.
        db.execSQL( "CREATE TABLE " + TABLE_LANGUAGES + "("
                + LANGUAGES_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + LANGUAGES_KEY_LANG_LIST + " TEXT, "
                + LANGUAGES_KEY_GENERATION_TIME + " TEXT, "
                + LANGUAGES_KEY_IS_DEFAULT + " INTEGER DEFAULT 0, "
                + LANGUAGES_KEY_CODE_LANGUAGE + " TEXT " + ")" );

        // Content rows form a tree through idParent and belong to a language through idLanguage.
        // Neither column has a constraint, so the methods here keep the links consistent.
        db.execSQL( "CREATE TABLE " + TABLE_CONTENT_GCU + "("
                + CONTENT_GCU_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + CONTENT_GCU_KEY_ID_LANGUAGE + " INTEGER, "
                + CONTENT_GCU_KEY_ID_PARENT + " INTEGER, "
                + CONTENT_GCU_KEY_TYPE + " TEXT, "
                + CONTENT_GCU_KEY_IS_VOCABULARY + " INTEGER, "
                + CONTENT_GCU_KEY_TITLE_LIST + " TEXT, "
                + CONTENT_GCU_KEY_TEXT_LIST + " INTEGER, "
                + CONTENT_GCU_KEY_AUDIO_LIST + " TEXT, "
                + CONTENT_GCU_KEY_MULTI_LIST + " INTEGER, "
                + CONTENT_GCU_KEY_COLOR_LIST + " TEXT, "
                + CONTENT_GCU_KEY_TEXT_LIST_FOREIGN + " TEXT, "
                + CONTENT_GCU_KEY_TEXT_LIST_CAT + " TEXT " + ")" );

    }

    /**
     * Default method call
     * @param db, SQLiteDatabase, the object to access the database.
     * @param oldVersion, int, possible old version.
     * @param newVersion, int, new version. Must be linked with DATABASE_VERSION
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //THIS CODE IS REQUIRED OVERWRITE SUPER CLASS
    }


    /**
     * FUNCTIONS LANGUAGE GCU
     */

    public long saveLanguageGCU( LanguageGCU language ) {
        // Each method calls getWritableDatabase; SQLiteOpenHelper keeps the opened database, so
        // later calls reuse it. insert returns the new row id, or -1 on error.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = GCUConvertObjectToCV.getInstance().convertLanguageGCUToContentValues( language );

        return db.insert( TABLE_LANGUAGES, null, values );
    }

    /**
     * Reads the stored row, lets the converter build values with the new default flag, and then
     * updates the row with that id. The result is the number of rows changed, widened to long.
     */
    public long setLanguageValueDefault( int id, boolean value ) {
        SQLiteDatabase db = this.getWritableDatabase();

        LanguageGCU language = getLanguageById( id );
        ContentValues values = GCUConvertObjectToCV.getInstance().convertLanguageGCUToContentValuesByDefault( language, value );

        return db.update(TABLE_LANGUAGES, values, LANGUAGES_KEY_ID + "=" + id, null);
    }

    public long setLanguageValueDefaultByCode( String codeLanguage, boolean value ) {
        SQLiteDatabase db = this.getWritableDatabase();

        // The update targets the id of the row found by code rather than the code itself.
        LanguageGCU language = getLanguageByCode( codeLanguage );
        ContentValues values = GCUConvertObjectToCV.getInstance().convertLanguageGCUToContentValuesByDefault( language, value );

        return db.update( TABLE_LANGUAGES, values, LANGUAGES_KEY_ID + "=" + language.getIdLanguage(), null);
    }

    /**
     * Selects rows whose isDefault is 1, and the converter reduces the cursor to one language. The
     * cursor can be closed before the id is read because the values already sit in the object.
     */
    public int getIdLanguageDefault() {
        LanguageGCU language;
        Cursor cursor = null;
        int defaultValue = CONTENT_GCU_BOOLEAN_VALUE_TRUE;
        String query = " SELECT * FROM " + TABLE_LANGUAGES + " WHERE " + LANGUAGES_KEY_IS_DEFAULT + "=? ";
        SQLiteDatabase db = this.getWritableDatabase();

        cursor = db.rawQuery( query, new String[] { String.valueOf( defaultValue ) } );
        language = GCUConvertObjectToCV.getInstance().convertCursorToLanguage( cursor );

        if ( cursor != null ) {
            cursor.close();
        }
        return language.getIdLanguage();
    }

    /**
     * Same query as getIdLanguageDefault, returning the language code instead of the id.
     */
    public String getCodeLanguageDefault() {
        LanguageGCU language;
        Cursor cursor = null;
        int defaultValue = CONTENT_GCU_BOOLEAN_VALUE_TRUE;
        String query = " SELECT * FROM " + TABLE_LANGUAGES + " WHERE " + LANGUAGES_KEY_IS_DEFAULT + "=? ";
        SQLiteDatabase db = this.getWritableDatabase();

        cursor = db.rawQuery( query, new String[] { String.valueOf( defaultValue ) } );
        language = GCUConvertObjectToCV.getInstance().convertCursorToLanguage( cursor );

        if ( cursor != null ) {
            cursor.close();
        }
        return language.getCodeLanguage();
    }



    /**
     * Private lookup used by setLanguageValueDefault to rebuild a row before updating it.
     */
    private LanguageGCU getLanguageById( int id ){
        LanguageGCU language;
        Cursor cursor = null;
        String query = " SELECT * FROM " + TABLE_LANGUAGES + " WHERE " + LANGUAGES_KEY_ID + "=? ";
        SQLiteDatabase db = this.getWritableDatabase();

        cursor = db.rawQuery( query, new String[] { String.valueOf( id ) } );
        language = GCUConvertObjectToCV.getInstance().convertCursorToLanguage( cursor );

        if ( cursor != null ) {
            cursor.close();
        }
        return language;
    }

    public LanguageGCU getLanguageByCode( String codeLanguage ){
        LanguageGCU language;
        Cursor cursor = null;
        String query = " SELECT * FROM " + TABLE_LANGUAGES + " WHERE " + LANGUAGES_KEY_CODE_LANGUAGE + "=? ";
        SQLiteDatabase db = this.getWritableDatabase();

        cursor = db.rawQuery( query, new String[] { codeLanguage } );
        language = GCUConvertObjectToCV.getInstance().convertCursorToLanguage( cursor );

        if ( cursor != null ) {
            cursor.close();
        }
        return language;
    }

    public List<LanguageGCU> getAllLanguagesGCU() {
        List<LanguageGCU> list;

        String selectQuery = "SELECT  * FROM " + TABLE_LANGUAGES;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        list = GCUConvertObjectToCV.getInstance().convertCursorToLanguagesGCUList( cursor );

        if (cursor != null){
            cursor.close();
        }
        return list;
    }

    /**
     * Serialises the incoming language's list to a string and searches for a stored row with
     * identical listLanguages text. The converter turns the match into an id.
     */
    public int getLanguageId( LanguageGCU upcomingLanguage ) {
        SQLiteDatabase db = this.getWritableDatabase();

        String strListLanguages = GCUConvertObjectToCV.getInstance().convertListLanguagesGCUToString( upcomingLanguage );
        Cursor cursor = null;
        String query = " SELECT * FROM " + TABLE_LANGUAGES + " WHERE " + LANGUAGES_KEY_LANG_LIST + "=? ";

        cursor = db.rawQuery( query, new String[] { strListLanguages } );
        int id = GCUConvertObjectToCV.getInstance().convertCursorToIdLanguage( cursor );

        if (cursor != null){
            cursor.close();
        }

        return id;
    }

    public void deleteLanguage( int id ) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The int id is written into the SQL text. deleteLanguageByCode below binds the code as an
        // argument instead.
        db.execSQL( "DELETE FROM " + TABLE_LANGUAGES + " WHERE " + LANGUAGES_KEY_ID + "=" + id );
    }

    public void deleteLanguageByCode( String code ) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL( "DELETE FROM " + TABLE_LANGUAGES + " WHERE " + LANGUAGES_KEY_CODE_LANGUAGE + "=?", new Object[] { code } );
    }

    /**
     * FUNCTIONS CONTENT GCU
     */
    public long saveContentGCU(ContentGCU content, int idLanguage, int idParent ) {
        SQLiteDatabase db = this.getWritableDatabase();

        // The vocabulary flag comes from the content itself, whereas saveContentGCUList takes it
        // from its caller.
        ContentValues values = GCUConvertObjectToCV.getInstance().convertContentGCUToContentValues(content,idLanguage, idParent, content.isVocabulary());

        return db.insert( TABLE_CONTENT_GCU, null, values );
    }

    /**
     * Inserts each item, then recurses into its children with the new row id as parent; a null
     * list ends the recursion. Top-level rows get the caller's flag, and their direct children get
     * flag 1 only when their parent is vocabulary. Rows two or more levels below the top always
     * get 0, because idParent is then a real id and never -1.
     */
    public void saveContentGCUList(List<ContentGCU> contentsList, int idLanguage, int idParent, boolean isVocabulary ) {
        if( contentsList != null ) {
            SQLiteDatabase db = this.getWritableDatabase();
            // Each recursive call opens a transaction nested in its caller's. On Android the
            // inserts commit only when the outermost endTransaction runs after
            // setTransactionSuccessful.
            db.beginTransaction();

            ContentValues values;
            for (ContentGCU content : contentsList) {
                values = GCUConvertObjectToCV.getInstance().convertContentGCUToContentValues( content, idLanguage, idParent, isVocabulary );
                long idNewContent = db.insert(TABLE_CONTENT_GCU, null, values);
                boolean isVoc =  content.isVocabulary() && idParent == CONTENT_GCU_VALUE_NO_PARENT;
                saveContentGCUList(content.getContentList(), idLanguage, (int) idNewContent, isVoc);
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    public List<ContentGCU> getListContentsGCU( int idLanguage, int idParent ){
        List<ContentGCU> list;
        Cursor cursor = null;
        String query;
        SQLiteDatabase db = this.getWritableDatabase();

        // At the top level, rows flagged as vocabulary are excluded by isVocabulary=0. Lower
        // levels return all children of the parent with no vocabulary filter.
        if( idParent == CONTENT_GCU_VALUE_NO_PARENT ){
            query = " SELECT * FROM " + TABLE_CONTENT_GCU
                    + " WHERE " + CONTENT_GCU_KEY_ID_LANGUAGE + "=? "
                    + " AND " + CONTENT_GCU_KEY_IS_VOCABULARY + "=? "
                    + " AND " + CONTENT_GCU_KEY_ID_PARENT + "=? ";

            cursor = db.rawQuery( query, new String[] {
                    String.valueOf( idLanguage ),
                    String.valueOf( CONTENT_GCU_BOOLEAN_VALUE_FALSE ),
                    String.valueOf( idParent ) } );
        } else{
            query = " SELECT * FROM " + TABLE_CONTENT_GCU
                    + " WHERE " + CONTENT_GCU_KEY_ID_LANGUAGE + "=? "
                    + " AND " + CONTENT_GCU_KEY_ID_PARENT + "=? ";

            cursor = db.rawQuery( query, new String[] { String.valueOf( idLanguage ), String.valueOf( idParent ) } );
        }

        list = GCUConvertObjectToCV.getInstance().convertCursorToListContentGCU( cursor );

        if ( cursor != null ) {
            cursor.close();
        }
        return list;
    }

    public List<ContentGCU> getListContentsGCUIsVocabulary( int idLanguage, int idParent, boolean isOrigin ){
        List<ContentGCU> list;
        Cursor cursor = null;
        String query;
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns children of one parent, sorted with Android's LOCALIZED collation on textCat or
        // textForeign depending on isOrigin.
        String order = isOrigin ? CONTENT_GCU_KEY_TEXT_LIST_CAT : CONTENT_GCU_KEY_TEXT_LIST_FOREIGN;

        query = " SELECT * FROM " + TABLE_CONTENT_GCU
                + " WHERE " + CONTENT_GCU_KEY_ID_LANGUAGE + "=? "
                + " AND " + CONTENT_GCU_KEY_ID_PARENT + "=? "
                + " ORDER BY " + order + " COLLATE LOCALIZED";

        cursor = db.rawQuery( query, new String[] { String.valueOf( idLanguage ), String.valueOf( idParent ) } );

        list = GCUConvertObjectToCV.getInstance().convertCursorToListContentGCU( cursor );

        if ( cursor != null ) {
            cursor.close();
        }
        return list;
    }

    public int getContentId( ContentGCU upcomingContentGCU, int languageId, int idParent ) {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = null;
        // A content row is identified by language, parent and its title list serialised by
        // convertListContentTitlesGCUToString, matched as exact text.
        String convertUpcomingToString = GCUConvertObjectToCV.getInstance().convertListContentTitlesGCUToString( upcomingContentGCU );
        String query = " SELECT * FROM " + TABLE_CONTENT_GCU
                + " WHERE " + CONTENT_GCU_KEY_ID_LANGUAGE + "=? "
                + " AND " + CONTENT_GCU_KEY_ID_PARENT + "=? "
                + " AND " + CONTENT_GCU_KEY_TITLE_LIST + "=? ";

        cursor = db.rawQuery( query,
                new String[] {
                        String.valueOf( languageId ),
                        String.valueOf( idParent ),
                        convertUpcomingToString } );
        int id = GCUConvertObjectToCV.getInstance().convertCursorToIdContentGCU( cursor );

        if (cursor != null){
            cursor.close();
        }

        return id;
    }

    public void deleteContentsByLanguage( int languageId ) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every content row of the language at every tree level, since each row carries
        // idLanguage directly.
        db.execSQL( "DELETE FROM " + TABLE_CONTENT_GCU + " WHERE " + CONTENT_GCU_KEY_ID_LANGUAGE + "=" + languageId );
    }

    public List<ContentGCU> getAllContentsGCUVocabularyByDefaultLanguageAndSearchString(int idLanguage, String userInput, boolean isOrigin ){
        List<ContentGCU> list;
        Cursor cursor = null;
        String query;
        SQLiteDatabase db = this.getWritableDatabase();
        String order = isOrigin ? CONTENT_GCU_KEY_TEXT_LIST_CAT : CONTENT_GCU_KEY_TEXT_LIST_FOREIGN;

        // Matches vocabulary rows of the language whose chosen text column contains userInput
        // anywhere. Rows whose textCat begins with CONTENT_GCU_VALUE_VOCABULARY are excluded.
        // SQLite LIKE ignores ASCII letter case by default.
        query = " SELECT * FROM " + TABLE_CONTENT_GCU
                + " WHERE " + CONTENT_GCU_KEY_ID_LANGUAGE + "=? "
                + " AND " + CONTENT_GCU_KEY_IS_VOCABULARY + "=? " +
                " AND " + order + " LIKE ?" +
                " AND " + CONTENT_GCU_KEY_TEXT_LIST_CAT + " NOT LIKE ?" +
                " ORDER BY " + order + " COLLATE LOCALIZED";

        // For userInput "casa" the bound arguments are the language id, "1", "%casa%" and
        // "Vocabulari%".
        cursor = db.rawQuery( query, new String[] {
                String.valueOf( idLanguage ),
                String.valueOf( CONTENT_GCU_BOOLEAN_VALUE_TRUE ),
                "%" + userInput + "%",
                CONTENT_GCU_VALUE_VOCABULARY + "%" } );

        list = GCUConvertObjectToCV.getInstance().convertCursorToListContentGCU( cursor );

        if ( cursor != null ) {
            cursor.close();
        }
        return list;
    }

    public List<ContentGCU> getAllContentsGCUVocabularyByDefaultLanguage(int idLanguage,  boolean isOrigin ){
        List<ContentGCU> list;
        Cursor cursor = null;
        String query;
        SQLiteDatabase db = this.getWritableDatabase();
        String order = isOrigin ? CONTENT_GCU_KEY_TEXT_LIST_CAT : CONTENT_GCU_KEY_TEXT_LIST_FOREIGN;

        // Same filter and order as the search method, without the text pattern, so it returns
        // every vocabulary row of the language.
        query = " SELECT * FROM " + TABLE_CONTENT_GCU
                + " WHERE " + CONTENT_GCU_KEY_ID_LANGUAGE + "=? "
                + " AND " + CONTENT_GCU_KEY_IS_VOCABULARY + "=? "
                + " AND " + CONTENT_GCU_KEY_TEXT_LIST_CAT + " NOT LIKE ?" +
                " ORDER BY " + order + " COLLATE LOCALIZED";

        cursor = db.rawQuery( query, new String[] { String.valueOf( idLanguage ), String.valueOf( CONTENT_GCU_BOOLEAN_VALUE_TRUE ), CONTENT_GCU_VALUE_VOCABULARY + "%" } );

        list = GCUConvertObjectToCV.getInstance().convertCursorToListContentGCU( cursor );

        if ( cursor != null ) {
            cursor.close();
        }
        return list;
    }


}
