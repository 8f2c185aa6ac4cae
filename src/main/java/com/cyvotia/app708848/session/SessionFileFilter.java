package com.cyvotia.app708848.session;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files that sessions are stored in: Session saves under the "session_" prefix.
 */
public class SessionFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().startsWith("session_");
    }
}
