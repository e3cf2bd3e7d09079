/*
 * Copies the whole content of one file stream to another through their FileChannels, then closes
 * both channels.
 */
package app.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileCopier {


    public static void copyFile(FileInputStream in, FileOutputStream out) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            inChannel = in.getChannel();
            outChannel = out.getChannel();
            // The size is read once, and the copy uses absolute positions from 0, so the input's
            // current read position is ignored.
            long size = inChannel.size();
            long position = 0;
            while (position < size) {
                // transferTo may move fewer bytes than asked for, so the loop runs until the total
                // reaches size.
                position += inChannel.transferTo(position, size - position, outChannel);
            }
        } finally {
            // The nested finally closes the output channel even when closing the input channel
            // throws.
            try {
                if (inChannel != null)
                    inChannel.close();
            } finally {
                if (outChannel != null)
                    outChannel.close();
            }
        }
    }
}
