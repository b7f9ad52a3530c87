/*
 * On creation, downloads the PDF at the route's pdfUrl into cacheDir/pdf/<episodeId>/<fileName>
 * and opens it with PdfRenderer. It then publishes loading, error and page count as StateFlows for
 * PdfScreen. renderPage, the step in load that installs the renderer, and onCleared all take one
 * Mutex, so no page render overlaps opening or closing the renderer. save copies the cached file
 * to Downloads through MediaStore on API 29 and later, or to the app's external Downloads
 * directory before that. share hands the file to a chooser through a FileProvider content URI.
 * Both return early until load has set file.
 */
package com.evtanix.app.ui.pdf

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.evtanix.app.data.api.NetworkClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Downloads the PDF of the pdf_viewer route into the cache and renders its pages. The route's
 * arguments arrive already decoded by Navigation, so they are used as they are.
 */
class PdfViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
) : AndroidViewModel(application) {

    /**
     * A missing argument becomes an empty string. With an empty pdfUrl, OkHttp's
     * Request.Builder.url throws, load's catch takes it, and the screen shows the error message.
     */
    val pdfUrl: String = savedStateHandle.get<String>("pdfUrl") ?: ""
    val episodeId: String = savedStateHandle.get<String>("episodeId") ?: ""
    val episodeName: String = savedStateHandle.get<String>("episodeName") ?: ""
    val pdfType: String = savedStateHandle.get<String>("pdfType") ?: ""

    /**
     * Loading starts as true, so the screen shows a spinner from its first frame, before load has
     * even begun.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error
    private val _pageCount = MutableStateFlow(0)
    val pageCount: StateFlow<Int> = _pageCount

    // File name for the cache and for Downloads; characters that paths reject become "_".
    private val fileName = "$episodeName $pdfType.pdf".replace(Regex("[\\\\/:*?\"<>|]"), "_")
    /**
     * file is assigned only after both the download and PdfRenderer succeed. A file that downloads
     * but fails to open leaves it null, and save and share then do nothing.
     */
    private var file: File? = null
    /**
     * The descriptor is kept so onCleared can close it after the renderer that reads from it.
     */
    private var descriptor: ParcelFileDescriptor? = null
    private var renderer: PdfRenderer? = null

    // PdfRenderer allows one open page at a time.
    private val mutex = Mutex()

    /**
     * load runs in viewModelScope, so its coroutine is cancelled when the view model is cleared.
     */
    init {
        viewModelScope.launch { load() }
    }

    /**
     * The steps run in order: download, open, publish the page count. Any exception on the way,
     * including an unsuccessful HTTP status, ends in the catch with the same user message.
     */
    private suspend fun load() {
        try {
            withContext(Dispatchers.IO) {
                // For episodeId "42", episodeName "Ep 1" and pdfType "PDF", this is
                // cacheDir/pdf/42/Ep 1 PDF.pdf. The same episode and type always map to the same
                // path, so a reload overwrites the earlier copy.
                val target = File(getApplication<Application>().cacheDir, "pdf/$episodeId/$fileName")
                target.parentFile?.mkdirs()
                val request = Request.Builder().url(pdfUrl).build()
                // execute() blocks, which is why this runs inside Dispatchers.IO; use closes the
                // response even when the status check throws.
                NetworkClient.imageOkHttpClient.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                    target.outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
                }
                val fd = ParcelFileDescriptor.open(target, ParcelFileDescriptor.MODE_READ_ONLY)
                val pdf = PdfRenderer(fd)
                // Both fields are set under the mutex, so renderPage sees either no renderer or a
                // renderer with its descriptor, never only one of them.
                mutex.withLock {
                    descriptor = fd
                    renderer = pdf
                }
                file = target
                // The page count is published last, once the renderer can already serve pages, so
                // the pager never asks for a page before renderPage can draw it.
                _pageCount.value = pdf.pageCount
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to load PDF: $e")
            _error.value = "PDF 加载失败，请稍后重试"
        } finally {
            // The finally clause ends loading on success and on failure alike; without it, a
            // failed download would leave the spinner up forever.
            _isLoading.value = false
        }
    }

    /** Renders one page on a white bitmap; null when it fails, so the caller can try again. */
    suspend fun renderPage(pageIndex: Int, width: Int, height: Int): Bitmap? = mutex.withLock {
        // Returns null before load has installed a renderer and after onCleared has closed it.
        val pdf = renderer ?: return@withLock null
        try {
            // openPage throws for an index outside 0 until pageCount; the catch below turns that
            // into null.
            val page = pdf.openPage(pageIndex)
            try {
                // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1528 page takes 1080 × 1528 × 4 =
                // 6,600,960 bytes.
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                // Pages draw on a transparent background.
                bitmap.eraseColor(Color.WHITE)
                // With no clip and no transform, PdfRenderer maps the whole page onto the whole
                // bitmap, so the caller's width and height decide the aspect ratio.
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                bitmap
            } finally {
                // The page is closed even if rendering throws. Otherwise the next openPage would
                // fail, because PdfRenderer allows only one open page.
                page.close()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to render page $pageIndex: ${e.message}")
            null
        }
    }

    /** Copies the downloaded file to Downloads. */
    fun save() {
        // Returns before load has succeeded, because file is still null then.
        val source = file ?: return
        val app = getApplication<Application>()
        viewModelScope.launch {
            val saved = withContext(Dispatchers.IO) {
                try {
                    // Q is API 29, from which writes to the shared Downloads collection go through
                    // MediaStore.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val values = ContentValues().apply {
                            put(MediaStore.Downloads.DISPLAY_NAME, fileName)
                            put(MediaStore.Downloads.MIME_TYPE, "application/pdf")
                            put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                        }
                        // insert returns null when MediaStore cannot create the entry. That
                        // becomes an IOException, the false result and the failure toast.
                        val uri = app.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
                            ?: throw IOException("MediaStore insert failed")
                        // openOutputStream can return null, which also becomes the failure path.
                        app.contentResolver.openOutputStream(uri)?.use { out ->
                            source.inputStream().use { it.copyTo(out) }
                        } ?: throw IOException("MediaStore stream failed")
                    } else {
                        // Before API 29 the app's own Downloads folder needs no storage permission.
                        val dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                            ?: throw IOException("No external storage")
                        // overwrite = true makes a second save replace the earlier copy instead of
                        // throwing because the target exists.
                        source.copyTo(File(dir, fileName), overwrite = true)
                    }
                    true
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to save PDF: ${e.message}")
                    false
                }
            }
            // This line runs on viewModelScope's main dispatcher after withContext returns, so the
            // Toast is shown from the main thread.
            Toast.makeText(app, if (saved) "已保存到下载目录" else "保存失败", Toast.LENGTH_SHORT).show()
        }
    }

    /** Hands the downloaded file to other apps through the FileProvider of xml/file_paths. */
    fun share(context: Context) {
        val source = file ?: return
        // The authority must match the FileProvider declared for this package, and the file must
        // sit under a path its configuration lists.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", source)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"
            putExtra(Intent.EXTRA_STREAM, uri)
            // The read grant lets the receiving app open the content URI without any storage
            // permission of its own.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, "分享 PDF"))
    }

    /**
     * runBlocking holds the main thread until a render in progress releases the mutex. The
     * renderer is closed before the descriptor it reads from, and both are nulled so any later
     * renderPage returns null.
     */
    override fun onCleared() {
        // Waits for a page being rendered: PdfRenderer refuses to close with a page open.
        runBlocking {
            mutex.withLock {
                renderer?.close()
                renderer = null
                descriptor?.close()
                descriptor = null
            }
        }
    }

    companion object {
        private const val TAG = "PdfViewModel"
    }
}
