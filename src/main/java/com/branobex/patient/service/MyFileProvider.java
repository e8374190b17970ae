/*
 * Subclasses FileProvider with no added members, inheriting all its behaviour.
 */
package com.branobex.patient.service;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
