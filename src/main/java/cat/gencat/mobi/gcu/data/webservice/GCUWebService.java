/*
 * Fetches text from a URL over HTTP and downloads a zip file into the app's private
 * gcu_data/languages folder, broadcasting download progress as it writes. The class keeps no state
 * between calls: each method builds its own client or connection. The GET path uses OkHttp with
 * 6-second timeouts and follows only 302 redirects, by hand, so a redirect chain becomes a chain
 * of recursive calls. The zip download uses a plain URLConnection with 60-second timeouts and
 * streams the body to disk in 5 KB chunks. Every failure path logs the error and returns null
 * rather than throwing, so callers must test for null.
 */
package cat.gencat.mobi.gcu.data.webservice;

import android.content.Context;
import android.util.Log;

import cat.gencat.mobi.gcu.presentation.util.BroadCastUtil;
import cat.gencat.mobi.gcu.presentation.util.ConstantGCU;
import cat.gencat.mobi.gcu.presentation.util.logutils.ConstantsLogs;
import cat.gencat.mobi.gcu.presentation.util.logutils.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Class that handle connection to the server.
 */
public class GCUWebService {
    /**
     * Name of the response header read from a 302 reply to get the URL that the next recursive
     * request goes to.
     */
    public static final String REDIRECT_HEADER_URL_PARAM_LOCATION = "Location"; //Header redirect content url


    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * Seconds, used only by getJSONStringFromURLGet, together with the connect timeout below.
     */
    private static final int  TIMEOUT_READ_VALUE=6;
    private static final int  TIMEOUT_CONNECT_VALUE=6;

    /**
     * Active web service connection to the server passed by parameter
     * @param serverConnection url
     * @return String Json
     */
    public String getJSONStringFromURLGet(String serverConnection) {

        Request request = new Request.Builder().url(serverConnection).build();
        // A new client is built for every call; automatic redirects are off so that the 302 branch
        // below handles them, and retry is off so a failed connection surfaces at once as an
        // IOException and a null result.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_CONNECT_VALUE, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_READ_VALUE,TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .followRedirects(false)
                .build();
        Response response = null;
        try {
            response = client.newCall(request).execute();
            // Only 302 is followed: the Location header is fetched through a new recursive call,
            // so 302 -> Location -> 200 returns that final body. Any other status, such as 301,
            // 404 or 500, falls through to the null return.
            if(response.code()== HttpURLConnection.HTTP_MOVED_TEMP) {
                return getJSONStringFromURLGet(response.header(REDIRECT_HEADER_URL_PARAM_LOCATION));
            }else if(response.code()==HttpURLConnection.HTTP_OK) {
                // Reads the whole body into memory as one string.
                return response.body().string();
            }
        } catch (IOException e) {
            // Network errors are logged and swallowed, so the caller sees the same null as for a
            // non-200 status.
            Log.d("error_servei", e.getMessage());

        } finally {
            // Closes the body on every status; after a 200 string() has already closed it.
            if (response != null) {
                response.body().close();
            }
        }
        return null;
    }

    /**
     * Download zip file
     * @param ctx
     * @param urlServei
     * @param nameZip
     * @return
     */
    public File downloadZipFile(Context ctx, String urlServei, String nameZip) throws IOException {
        InputStream is = null;
        BufferedInputStream bis = null;

        try {
            URL url = new URL(urlServei);
            URLConnection urlConnection = url.openConnection();
            // 60000 ms, that is 60 seconds, for both read and connect, much longer than the JSON
            // request allows.
            urlConnection.setReadTimeout(60000);
            urlConnection.setConnectTimeout(60000);
            is = urlConnection.getInputStream();
            // Total size announced by the server, used below as the denominator of the progress
            // percentage.
            long contentLength = urlConnection.getContentLength();
            // The buffer size matches the 5 KB chunk read in the loop below.
            bis = new BufferedInputStream(is, 5 * 1024);

            //If language folder doesn't exists in data folder creates it.
            File languagesFolder = new File (ctx.getDir(ConstantGCU.PATH_FILE_GCU_PREFIX, Context.MODE_PRIVATE), ConstantGCU.PATH_FILE_GCU_FOLDER);
            // The languages folder must exist before createNewFile; if it cannot be created the
            // download stops with null before any data is read.
            if(!languagesFolder.exists()){
                if(!languagesFolder.mkdir()){
                    return null;
                }
            }

            //Create empty zip file
            File fileZip = new File (ctx.getDir(ConstantGCU.PATH_FILE_GCU_PREFIX, Context.MODE_PRIVATE), ConstantGCU.PATH_FILE_GCU_FOLDER + "/" + nameZip + ConstantGCU.URL_EXTENSION_FILE);
            //Delete zip file if exists
            if (fileZip.exists()){
                // Any earlier zip with the same name is removed, so the file always holds only
                // this download.
                fileZip.delete();
            }
            //Create empty zip file
            fileZip.createNewFile();
            Log.i(ConstantsLogs.TAG_INFO, "GCUWebService Empty File created: " + nameZip + ".zip");
            //Get a file stream
            FileOutputStream fos = new FileOutputStream(fileZip);

            // 5 * 1024 = 5120 bytes read and written per iteration.
            byte[] buffer = new byte[5 * 1024];
            int count = -1;
            long total = 0;
            long percentage = 0;

            try {
                //Writing data
                Log.i(ConstantsLogs.TAG_INFO, "GCUWebService Writing in File: " + nameZip + ".zip");
                while ((count = bis.read(buffer)) != -1) {
                    total += count;
                    fos.write(buffer, 0, count);
                    // Integer percentage of the bytes written so far, truncated; for example 51200
                    // of 204800 bytes gives 5120000 / 204800 = 25.
                    percentage = (total * 100) / contentLength;
                    BigDecimal decimalPercentage = new BigDecimal(percentage);
                    // intValueExact throws ArithmeticException if the value does not fit in an
                    // int; the catch below turns that into a null result.
                    int progress = decimalPercentage.intValueExact();
                    // A progress broadcast is sent after every chunk, so the receiver gets many
                    // updates, often with the same percentage.
                    BroadCastUtil.getInstance().sendBroadCastDownloadProgress(ctx, progress);
                    Log.i(ConstantsLogs.TAG_INFO, "GCUWebService total writed" + percentage + "%");
                }
            } catch (Exception ze) {
                // Any exception while copying ends the method with null; the file stream is closed
                // here and the network stream in the outer finally.
                LogUtil.d(ConstantsLogs.TAG_EXCEPTION, "Error unzipping file.");
                fos.close();
                return null;
            }

            //Close streams when we finished to write.
            fos.flush();
            fos.close();
            bis.close();

            Log.d("GCUWebService", "Task write in File: " + nameZip + ".zip completed correctly");
            // The returned file is still the compressed zip; nothing here extracts it.
            return fileZip;

        } catch (Exception mue) {
            // Catches everything from URL parsing, connecting, creating the folder and creating
            // the file, so the declared IOException is never thrown from inside this block.
            Log.e("error_servei", "Downloading service = " + mue.getMessage(), mue);
            LogUtil.e(ConstantsLogs.TAG_EXCEPTION, "Error downloading file.");
        } finally {
            if (bis != null) {
                bis.close();
            }
        }

        return null;
    }

    /**
     * Same OkHttp settings as the JSON request but with 1-minute timeouts; returns the body stream
     * without checking the status code, leaves closing it to the caller, and returns null on
     * IOException.
     */
    private InputStream getInputStreamFromUrl(String serverConnection){
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1,TimeUnit.MINUTES)
                .retryOnConnectionFailure(false)
                .followRedirects(false)
                .build();
        Request request = new Request.Builder().url(serverConnection).build();
        try {
            Response response = client.newCall(request).execute();

            return response.body().byteStream();
        } catch (IOException e) {
            LogUtil.d(ConstantsLogs.TAG_EXCEPTION, e.getMessage());
        }
        return null;
    }
}
