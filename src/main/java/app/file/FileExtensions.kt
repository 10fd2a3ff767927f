/*
 * Gives a file name's text after its last dot, or an empty string when it has none.
 */
package app.file

import java.io.File

abstract class FileExtensions : FileHelperBase() {

    companion object {
        @JvmStatic
        fun getExtension(file: File): String {
            val concatFileName = file.name
            return concatFileName.substringAfterLast('.', "")
        }
    }
}
