package com.briratra.wallpapermangaanime

import drivestub.DriveStubServer
import java.io.File

/**
 * The Drive stand-in on the port that src/main/assets/service.json names.
 */
object TestDrive {
    private var server: DriveStubServer? = null

    fun serve(root: File = File("stubs/drive-sample")) {
        server?.stop()
        server = DriveStubServer.start(root, 18765)
    }
}
