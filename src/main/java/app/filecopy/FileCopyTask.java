/*
 * Runnable that copies the file at sourcePath to directory/fileName, creating the directory first
 * if it is missing, and swallows every exception.
 */
package app.filecopy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class FileCopyTask implements Runnable {
    public final String directory;
    public final String sourcePath;
    public final String fileName;

    public FileCopyTask(String directory, String sourcePath, String fileName) {
        this.directory = directory;
        this.sourcePath = sourcePath;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        String directory = this.directory;
        String sourcePath = this.sourcePath;
        String fileName = this.fileName;
        String dirPath = directory;
        String srcPath = sourcePath;
        String fname = fileName;

        try {
            File dir = new File(dirPath);

            if (!dir.exists()) {
                // mkdir creates only the last path level; if a parent is missing it fails and
                // opening the output stream below throws.
                dir.mkdir();
            }

            FileInputStream fin = new FileInputStream(srcPath);

            // An existing file of that name is overwritten.
            FileOutputStream fout = new FileOutputStream(dirPath + "/" + fname);

            byte[] b = new byte[8];

            int count;
            // read returns -1 at end of stream; each pass writes only the count actually read.
            while ((count = fin.read(b)) != -1) {
                fout.write(b, 0, count);
            }

            fin.close();
            fout.flush();
            fout.close();
        } catch (Exception e) {
            // copy failures are ignored
        }
    }
}
