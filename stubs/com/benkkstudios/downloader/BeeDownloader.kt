// Stand-in for the unpublished BeeDownloader library, written from the app's calls only.
// It downloads queued files over HTTP one at a time on a background thread, into
// File(dirPath, fileName), and publishes copies of every item with its status and progress as
// flows for the download list screen. Nothing is persisted: the list lives as long as the
// process.
package com.benkkstudios.downloader

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.benkkstudios.downloader.database.DownloadItem
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The item the downloader changed last, with its progress and status at that moment. */
class DownloadState internal constructor(
    val item: DownloadItem,
    val progress: Int,
    val status: String,
)

object BeeDownloader {
    private const val QUEUED = "Queued"
    private const val DOWNLOADING = "Downloading"
    private const val COMPLETED = "Completed"
    private const val CANCELLED = "Cancelled"
    private const val FAILED = "Failed"

    // Guards the downloader's own items and the fields below; the flows are set under it too,
    // so they change in the same order as the items.
    private val lock = Any()
    private val items = ArrayList<DownloadItem>()
    private val pending = ArrayDeque<DownloadItem>()
    private var nextId = 1L

    // The item being downloaded. Volatile so the copy loop can notice a cancel without the lock;
    // it is only written under the lock.
    @Volatile
    private var current: DownloadItem? = null

    private var worker: Thread? = null

    // The screen compares state().value.item.filename, so before anything runs it gets an empty
    // item rather than null.
    private val emptyState = DownloadState(DownloadItem("", "", "", "", false, 0), 0, QUEUED)
    private val stateFlow = MutableStateFlow(emptyState)
    private val listFlow = MutableStateFlow<MutableList<DownloadItem>>(ArrayList())

    val allDownload: Flow<MutableList<DownloadItem>> = listFlow

    fun state(): StateFlow<DownloadState> = stateFlow

    /** The app calls this once per Application, so it starts over from an empty list. */
    fun create(context: Context) {
        clear()
    }

    /** Empties the list. A running download is stopped; finished files stay on disk. */
    fun clear() {
        synchronized(lock) {
            items.clear()
            pending.clear()
            current = null
            stateFlow.value = emptyState
            listFlow.value = ArrayList()
        }
    }

    /** Adds an item as "Queued"; nothing downloads until [start]. */
    fun enqueue(url: String, dirPath: String, fileName: String, thumbnailUrl: String, overwrite: Boolean) {
        synchronized(lock) {
            val item = DownloadItem(url, dirPath, fileName, thumbnailUrl, overwrite, nextId++)
            items.add(item)
            pending.addLast(item)
            publish(item)
        }
    }

    fun start(context: Context) {
        startWorker()
    }

    /** Stops the running download and every queued one; they all become "Cancelled". */
    fun cancel() {
        synchronized(lock) {
            while (pending.isNotEmpty()) {
                val item = pending.removeFirst()
                item.status = CANCELLED
                item.progress = 0
                publish(item)
            }
            // The running item goes last so state() ends up describing it.
            current?.let { finish(it, CANCELLED, 0) }
        }
    }

    /** Queues the item again, back into the list if it had left it, and runs the queue. */
    fun retry(item: DownloadItem) {
        synchronized(lock) {
            val own = items.find { it.id == item.id } ?: copyOf(item).also { items.add(it) }
            if (current !== own && own !in pending) {
                own.status = QUEUED
                own.progress = 0
                pending.addLast(own)
                publish(own)
            }
        }
        startWorker()
    }

    /**
     * Removes the item, stopping it if it is running. Only a completed item has a file of its own
     * to delete: a running one only has a temp file, which the worker removes when it stops, and
     * the target path may still hold an older download that is not this item's.
     */
    fun delete(item: DownloadItem) {
        val own = synchronized(lock) {
            val found = items.find { it.id == item.id } ?: return
            items.remove(found)
            pending.remove(found)
            if (current === found) current = null
            if (stateFlow.value.item.id == found.id) stateFlow.value = emptyState
            listFlow.value = items.mapTo(ArrayList()) { copyOf(it) }
            found
        }
        if (own.status == COMPLETED) File(own.dirPath, own.filename).delete()
    }

    /**
     * The real library hands out LiveData that needs its observers detached. Here everything is
     * a flow that ends with its collector, so there is nothing to detach.
     */
    fun removeObserver(owner: LifecycleOwner) {
    }

    private fun startWorker() {
        synchronized(lock) {
            if (worker == null && pending.isNotEmpty()) {
                worker = thread(isDaemon = true, name = "BeeDownloader") { runQueue() }
            }
        }
    }

    // One thread takes queued items in order until none is left, so downloads never overlap.
    private fun runQueue() {
        while (true) {
            val item = synchronized(lock) {
                val next = pending.removeFirstOrNull()
                if (next == null) {
                    worker = null
                    return
                }
                current = next
                next.status = DOWNLOADING
                next.progress = 0
                publish(next)
                next
            }
            download(item)
        }
    }

    // Writes to a temp file and renames it at the end, so a cancelled or failed download never
    // leaves a partial file under the real name. Whenever current is no longer this item,
    // cancel(), delete() or clear() has already set its status, so this only cleans up.
    // Those calls only drop the item and the loop notices at its next chunk: disconnecting from
    // the caller's thread instead can block that thread on the JVM while it drains the body. A
    // server that stalls is left to the read timeout.
    private fun download(item: DownloadItem) {
        val target = File(item.dirPath, item.filename)
        val temp = File(item.dirPath, item.filename + ".part")
        var conn: HttpURLConnection? = null
        try {
            val fetch = item.overwrite || !target.exists()
            if (fetch) {
                conn = URL(item.url).openConnection() as HttpURLConnection
                conn.connectTimeout = 15_000
                conn.readTimeout = 30_000
                if (conn.responseCode !in 200..299) throw IOException("HTTP ${conn.responseCode}")
                val total = conn.contentLengthLong
                File(item.dirPath).mkdirs()
                // Closed by disconnect() in finally, after the temp file is gone, since closing
                // it can wait for the rest of the body.
                val input = conn.inputStream
                temp.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var copied = 0L
                    var shown = 0
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        if (current !== item) return
                        output.write(buffer, 0, n)
                        copied += n
                        // 100 is kept for when the file is in place under its real name.
                        val percent = if (total > 0) (copied * 100 / total).toInt().coerceIn(0, 99) else 0
                        if (percent != shown) {
                            shown = percent
                            synchronized(lock) {
                                if (current === item) {
                                    item.progress = percent
                                    publish(item)
                                }
                            }
                        }
                    }
                }
            }
            // Under the lock, so a cancel or delete either comes before the rename and stops it,
            // or comes after and sees a completed item.
            synchronized(lock) {
                if (current !== item) return
                if (fetch && !temp.renameTo(target)) {
                    target.delete()
                    if (!temp.renameTo(target)) throw IOException("cannot rename $temp to $target")
                }
                finish(item, COMPLETED, 100)
            }
        } catch (e: Exception) {
            synchronized(lock) {
                if (current === item) finish(item, FAILED, 0)
            }
        } finally {
            temp.delete()
            conn?.disconnect()
        }
    }

    // Call with the lock held.
    private fun finish(item: DownloadItem, status: String, progress: Int) {
        item.status = status
        item.progress = progress
        current = null
        publish(item)
    }

    // Call with the lock held. Everything goes out as fresh copies: items compare by identity,
    // so each list differs from the last for the StateFlow and for Compose, and a row the screen
    // overwrote from a state() value that was already stale is replaced by the next list.
    private fun publish(item: DownloadItem) {
        stateFlow.value = DownloadState(copyOf(item), item.progress, item.status)
        listFlow.value = items.mapTo(ArrayList()) { copyOf(it) }
    }

    private fun copyOf(item: DownloadItem): DownloadItem {
        val copy = DownloadItem(item.url, item.dirPath, item.filename, item.thumbnail, item.overwrite, item.id)
        copy.status = item.status
        copy.progress = item.progress
        return copy
    }
}
