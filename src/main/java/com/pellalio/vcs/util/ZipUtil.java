/*
 * Builds plain or password-protected zip archives with zip4j. Each builder uses deflate at normal
 * level and turns on AES encryption only when the password is non-empty, so a null or empty
 * password yields an unencrypted archive. The input is added to the archive at the given output
 * path. That archive is returned as a File, or null when there is nothing to add or zip4j throws a
 * ZipException.
 */
package com.pellalio.vcs.util;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

public class ZipUtil {

    public static File doZipFilesWithPassword(File[] filesSource, String filenameOutput, String password) {
        // A null or empty array returns null before any archive is created, and null entries are
        // dropped from a non-empty array.
        if (filesSource == null || filesSource.length == 0) return null;
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(CompressionMethod.DEFLATE);
        parameters.setCompressionLevel(CompressionLevel.NORMAL);
        // isCompress is true only for a non-empty password, so password.toCharArray() below is
        // never reached with a null password.
        boolean isCompress = !TextUtils.isEmpty(password);
        if (isCompress) {
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(EncryptionMethod.AES);
        }
        ArrayList<File> fileSourcesList = new ArrayList<>();
        for (int i = 0; i < filesSource.length; i++) {
            if (filesSource[i] != null) {
                fileSourcesList.add(filesSource[i]);
            }
        }
        try {
            ZipFile zipFile = new ZipFile(filenameOutput, isCompress ? password.toCharArray() : null);
            zipFile.addFiles(fileSourcesList, parameters);
            return zipFile.getFile();
        } catch (ZipException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean unZip(File fileSource, String dirDest, String password) {
        return false;
    }

    public static File doZipFilesWithPassword(File dirFileSrc, String zipFilenameOut, String password) {
        // A missing source returns null without creating the archive, and a null dirFileSrc throws
        // NullPointerException here.
        if (!dirFileSrc.exists()) return null;
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(CompressionMethod.DEFLATE);
        parameters.setCompressionLevel(CompressionLevel.NORMAL);
        boolean isCompress = !TextUtils.isEmpty(password);
        if (isCompress) {
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(EncryptionMethod.AES);
        }

        try {
            ZipFile zipFile = new ZipFile(zipFilenameOut, isCompress ? password.toCharArray() : null);
            // The whole directory tree is added in one call with the shared parameters.
            zipFile.addFolder(dirFileSrc, parameters);
            return zipFile.getFile();
        } catch (ZipException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static File doZipSingleFileWithPassword(File fileSrc, String zipFilenameOut, String password) {
        // Uses the same checks and settings as the directory variant, but adds exactly one file.
        if (!fileSrc.exists()) return null;
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(CompressionMethod.DEFLATE);
        parameters.setCompressionLevel(CompressionLevel.NORMAL);
        boolean isCompress = !TextUtils.isEmpty(password);
        if (isCompress) {
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(EncryptionMethod.AES);
        }

        try {
            ZipFile zipFile = new ZipFile(zipFilenameOut, isCompress ? password.toCharArray() : null);
            zipFile.addFile(fileSrc, parameters);
            return zipFile.getFile();
        } catch (ZipException e) {
            e.printStackTrace();
        }
        return null;
    }
}
