/*
 * Manages the language content files kept in a private app directory. processZipFile unpacks a
 * downloaded archive into the content folder and then deletes the archive. The per-language JSON
 * and audio files can then be read, sized or removed. Every path starts at the folder
 * ConstantGCU.PATH_FILE_GCU_FOLDER inside context.getDir(PATH_FILE_GCU_PREFIX), usually with a
 * language code as the next segment. Recursive helpers sum file sizes and delete directory trees.
 */
package cat.gencat.mobi.gcu.data.storage.file;

import android.content.Context;
import android.os.Environment;

import cat.gencat.mobi.gcu.presentation.util.BroadCastUtil;
import cat.gencat.mobi.gcu.presentation.util.ConstantGCU;
import cat.gencat.mobi.gcu.presentation.util.logutils.ConstantsLogs;
import cat.gencat.mobi.gcu.presentation.util.logutils.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileStorage {
    public FileStorage() {
    }

    /**
     * Creates the content folder if it is missing, broadcasts that unzipping has started, then
     * extracts. Extraction errors are only logged, and the archive is deleted in finally whether
     * or not extraction worked. If the folder neither exists nor can be created, nothing runs and
     * the archive stays on disk.
     */
    public static void processZipFile(Context context, File zipFile) {
        File directory = new File(context.getDir(ConstantGCU.PATH_FILE_GCU_PREFIX, Context.MODE_PRIVATE), ConstantGCU.PATH_FILE_GCU_FOLDER);

        if(directory.exists() || directory.mkdir()) {
            try {
                BroadCastUtil.getInstance().sendBroadCastUnziping(context);
                unzip(zipFile, directory);
            } catch (Exception e){
                LogUtil.d(ConstantsLogs.TAG_EXCEPTION, e.getMessage());
            } finally {
                deleteRecursive(zipFile);
            }
        }
    }

    /**
     * Uses the platform default charset and appends "\n" after every line, so any non-empty result
     * ends with a newline and an empty stream gives "". Closing the reader also closes the given
     * stream.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    public static String getJSONStringFromLanguage(Context context, String codeLanguage) throws Exception {
        // For code "es" this resolves to <folder>/es/es.json. A missing file makes FileInputStream
        // throw FileNotFoundException to the caller.
        String path = ConstantGCU.PATH_FILE_GCU_FOLDER + "/" + codeLanguage + "/" + codeLanguage + ".json";
        File file = new File(context.getDir(ConstantGCU.PATH_FILE_GCU_PREFIX, Context.MODE_PRIVATE), path);
        FileInputStream fileInputStream = new FileInputStream(file);

        String textJson = convertStreamToString(fileInputStream);

        fileInputStream.close();
        return textJson;
    }

    public static void deleteFileLanguage(Context context, String codeLanguage){
        File directory = new File(context.getDir(ConstantGCU.PATH_FILE_GCU_PREFIX, Context.MODE_PRIVATE), ConstantGCU.PATH_FILE_GCU_FOLDER + "/" + codeLanguage);
        deleteRecursive(directory);
    }

    public static String getLanguageSizeInDisk(Context context, String codeLanguage) {
        File directory = new File(context.getDir(ConstantGCU.PATH_FILE_GCU_PREFIX, Context.MODE_PRIVATE), ConstantGCU.PATH_FILE_GCU_FOLDER + "/" + codeLanguage);

        // A missing language folder is not a directory, and File.length returns 0 for it, so the
        // size is 0.
        long size = getFileSize(directory);

        // The extra amount is added only when files were found, so an absent language still
        // reports "0 B".
        if ( size != 0 ) {
            // Fixed extra size added to every downloaded language
            size += 7340000;
        }
        return humanReadableByteCount(size, true);
    }

    public static File getAudioFileByNameAndCode(Context context, String audioName, String codeLanguage){
        // Unlike the other paths, the audio name comes first here and the language code is the
        // last segment.
        return new File(context.getDir(ConstantGCU.PATH_FILE_GCU_PREFIX, Context.MODE_PRIVATE), ConstantGCU.PATH_FILE_GCU_FOLDER + "/" + audioName + "/" + codeLanguage);
    }

    private static long getFileSize(File file) {
        long size;
        if (file.isDirectory()) {
            size = 0;
            File[] children = file.listFiles();
            for (File child : children) {
                size += getFileSize(child);
            }
        } else {
            size = file.length();
        }
        return size;
    }

    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        // Values below one unit, including 0, are printed as whole bytes. This also keeps
        // charAt(exp-1) from being reached with exp 0.
        if (bytes < unit) return bytes + " B";
        // With si, 1500 gives log(1500)/log(1000) ≈ 1.06, so exp is 1, the prefix is "k" and the
        // output is "1.5 kB". With si false, 2048 gives exp 1, prefix "Ki" and "2.0 KiB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale is.
        return String.format(Locale.ENGLISH,"%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Deletes children first because File.delete only removes empty directories. Null input is
     * ignored, and failed deletions are not reported.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if(fileOrDirectory != null){
            if (fileOrDirectory.isDirectory()) {
                File[] innerFiles = fileOrDirectory.listFiles();
                if (innerFiles != null && innerFiles.length > 0){
                    for (File child : innerFiles)
                        deleteRecursive(child);
                }
            }
            fileOrDirectory.delete();
        }
    }

    private static void unzip(File zipFile, File targetDirectory) throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            int bufferSize = 8192;
            ZipEntry zipEntry;
            byte data[] = new byte[bufferSize];
            // The trailing separator makes the prefix test accept only paths inside the folder. A
            // sibling whose name merely starts with the same characters does not pass.
            String targetPath = targetDirectory.getCanonicalPath() + File.separator;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                File file = new File(targetDirectory, zipEntry.getName());
                // Reject entries that would be written outside the target directory
                if (!file.getCanonicalPath().startsWith(targetPath))
                    throw new IOException("Zip entry outside target directory: " + zipEntry.getName());
                // A directory entry needs its own folder and is then skipped. A file entry only
                // needs its parent folder to exist before it is written.
                File directoryOfFile = zipEntry.isDirectory()? file: file.getParentFile();
                if (!directoryOfFile.isDirectory() && !directoryOfFile.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " + directoryOfFile.getAbsolutePath());
                if (zipEntry.isDirectory()) continue;
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    int bytesRead;
                    // read returns -1 at the end of the current entry, not of the whole archive.
                    // The 8192-byte buffer is reused for every entry.
                    while ((bytesRead = zipInputStream.read(data)) != -1)
                        fileOutputStream.write(data, 0, bytesRead);
                } finally {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            }
        }finally {
            zipInputStream.close();
            LogUtil.i(ConstantsLogs.TAG_INFO, "FileStorage Zip file processed");
        }
    }

    /**
     * Deletes a fixed folder in the external storage Android/data tree, if it exists. Unlike the
     * other members, this one needs an instance.
     */
    public void removeAllOldFiles(Context context){
        File oldAppStorageDir = getOldAppStorageDir(context);
        if(oldAppStorageDir != null){
            deleteRecursive(oldAppStorageDir);
        }
    }

    private File getOldAppStorageDir(Context context){
        String appStorage = Environment.getExternalStorageDirectory().getPath() + "/Android/data/cat.gencat.mobi.guiaconversa/files/";
        File oldFilesStorageDir = new File(appStorage);
        if ( !oldFilesStorageDir.exists() ) {
            return null;
        }
        return oldFilesStorageDir;
    }
}
