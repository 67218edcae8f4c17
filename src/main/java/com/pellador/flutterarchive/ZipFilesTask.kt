/*
 * Builds a zip at destinationPath by opening a buffered ZipOutputStream and handing the directory
 * walk to the plugin's addFilesInDirectoryToZip with this task's options.
 */
package com.pellador.flutterarchive

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipOutputStream

internal class ZipFilesTask(
  private val destinationPath: String,
  private val writer: FlutterArchivePlugin,
  private val rootDirectory: File,
  private val basePath: String,
  private val includeRoot: Boolean,
  private val skipHidden: Boolean,
  private val compressionLevel: Int,
  private val bufferSize: Int,
) {
  /**
   * FileOutputStream replaces any existing file. use closes the stream, which finishes the
   * archive, even if the walk throws.
   */
  suspend fun zipFiles() = ZipOutputStream(BufferedOutputStream(FileOutputStream(destinationPath))).use { output ->
        writer.addFilesInDirectoryToZip(
          output,
          rootDirectory,
          basePath,
          includeRoot,
          skipHidden,
          compressionLevel,
          bufferSize,
          0
        )
    }
}
