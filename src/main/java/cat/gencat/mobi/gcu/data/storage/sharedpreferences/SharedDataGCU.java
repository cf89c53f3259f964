package cat.gencat.mobi.gcu.data.storage.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

/**
 * SharedDataGCU is the class that contains the operations to store data in small amounts in the device
 * memory as shared preferences.
 */
public class SharedDataGCU {

    public static final String KEY_LANGUAGE_APPLICATION = "cat.gencat.mobi.gcu.data.sharedpreferences.SharedDataEleccions.KEY_LANGUAGE_APPLICATION";
    public static final String KEY_FAVORITES = "KEY_FAVORITES_";
    public static final String KEY_LEGAL_TERMS = "cat.gencat.mobi.gcu.data.sharedpreferences.SharedDataEleccions.KEY_LEGAL_TERMS";
    public static final String KEY_FIRST_LANGUAGE_SELECTED = "cat.gencat.mobi.gcu.data.sharedpreferences.SharedDataEleccions.KEY_FIRST_LANGUAGE_SELECTED";
    public static final String KEY_FIRST_DOWNLOAD = "cat.gencat.mobi.gcu.data.sharedpreferences.SharedDataEleccions.KEY_FIRST_DOWNLOAD";

    /**
     * Lazily created without synchronization; concurrent first calls may build two instances,
     * harmless since the class holds no state.
     */
    public static SharedDataGCU sharedDataGCU;

    public static SharedDataGCU getInstance(){
        if(sharedDataGCU == null){
            sharedDataGCU = new SharedDataGCU();
        }
        return sharedDataGCU;
    }

    /**
     * Writes data in shared preferences
     * @param context, Context, the view in which the app is running.
     * @param key, String, Identifier of the data to write
     * @param value, String, Value to be written
     * @throws Exception
     */
    public void setSensibleData ( Context context, String key, String value ) throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( context );
        SharedPreferences.Editor editor = prefs.edit();

        // A null value is ignored rather than removing the key, so an earlier value stays stored.
        if ( value != null ) {
            editor.putString( key, value );
            // commit writes synchronously and blocks the calling thread until the preferences file
            // is written.
            editor.commit();
        }
    }

    /**
     * Gets data from shared preferences
     * @param context, Context, the view in which the app is running.
     * @param key, String, Identifier of the data to get
     * @return String value saved wit the key
     * @throws Exception
     */
    public String getSensibleData(Context context, String key) throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( context );
        // Returns null when the key is absent; a non-String value stored under the key makes
        // getString throw ClassCastException.
        return prefs.getString(key, null);
    }

    /**
     * Converts an object into a String
     * @param o, Serializable, object to convert into String
     * @return String, the object converted
     * @throws IOException
     */
    public String objectToString( Serializable o ) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream( baos );
        oos.writeObject( o );
        oos.flush();
        byte[] byteArray = baos.toByteArray();
        baos.close();

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Base64.DEFAULT inserts line breaks, and stringToObject must decode with the same flag.
        Base64OutputStream base64OutputStream = new Base64OutputStream(outputStream, Base64.DEFAULT);
        base64OutputStream.write(byteArray);
        base64OutputStream.close();
        outputStream.close();

        // Base64 output is ASCII, so the platform default charset decodes it unchanged.
        return new String(outputStream.toByteArray());
    }

    /**
     * Converts a String into object
     * @param serializedObject, String, string to convert into Object
     * @return Object, the string converted
     * @throws StreamCorruptedException
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public Object stringToObject( String serializedObject ) throws StreamCorruptedException, IOException, ClassNotFoundException {
        // Throws NullPointerException on null input; the classes read must still be on the
        // classpath or ClassNotFoundException is thrown.
        Base64InputStream base64InputStream = new Base64InputStream(new ByteArrayInputStream(serializedObject.getBytes()), Base64.DEFAULT);
        ObjectInputStream ois = new ObjectInputStream( base64InputStream );
        Object object = ois.readObject();
        ois.close();
        return object;
    }

    /**
     * Gets boolean from shared preferences
     * @param context, Context, the view in which the app is running.
     * @param key, String, Identifier of the data to get
     * @param defValue, boolean, boolean value returned if there is no value with the key
     * @return the boolean wit the key name
     * @throws Exception
     */
    public boolean getBooleanObject( Context context, String key, boolean defValue ) throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( context );
        return prefs.getBoolean(key, defValue);
    }

    /**
     * Writes boolean in shared preferences
     * @param context, Context, the view in which the app is running.
     * @param key, String, Identifier of the data to write
     * @param bool, boolean, the boolean value to save
     * @throws Exception
     */
    public void setBooleanObject( Context context, String key, boolean bool ) throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( context );
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean( key, bool );
        editor.commit();

    }

    public boolean existsKey(Context context, String key){
        // True even if the stored value is of a different type than the getter later used expects.
        return PreferenceManager.getDefaultSharedPreferences(context).contains(key);
    }

}
