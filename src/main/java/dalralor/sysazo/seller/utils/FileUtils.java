package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.SellerApplication;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's files, one folder per FileSort.
 */
public class FileUtils {

    private static final FileUtils INSTANCE = new FileUtils();

    public static FileUtils getInstance() {
        return INSTANCE;
    }

    /**
     * An empty file of that sort; the sort's suffix is added when the name lacks it.
     */
    public File getNewFile(FileSort sort, String name) throws IOException {
        File root = SellerApplication.instance().getExternalFilesDir(null);
        if (root == null) {
            root = SellerApplication.instance().getFilesDir();
        }
        File dir = new File(root, sort.fileSort);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name.endsWith(sort.fileSuffix) ? name : name + sort.fileSuffix);
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot replace " + file);
        }
        if (!file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }

    /**
     * The text (UTF-8) of an asset file, such as "data/regions".
     */
    public String getAssetsFileContent(Context context, String fileName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(context.getAssets().open(fileName), out);
        return out.toString("UTF-8");
    }

    /**
     * Copies the content at uri (a picked image, say) into file.
     */
    public void copy(Context context, Uri uri, File file) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            if (in != null) {
                in.close();
            }
            throw e;
        }
        copy(in, out);
    }

    /**
     * Copies in to out and closes both.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
