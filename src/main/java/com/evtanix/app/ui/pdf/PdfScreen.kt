/*
 * Shows the PDF screen as one of three states, driven by the loading, error and page-count flows
 * of PdfViewModel: a spinner while the download runs, the error text with a back button, or a
 * horizontal pager of pages. Pages are rendered on demand into a snapshot map keyed by page index.
 * A LaunchedEffect reruns PdfPagePrerenderer whenever the current page or the page count changes,
 * and it fills that map. Each pager slot shows its bitmap once the map holds one and a spinner
 * until then. The top bar's save and share buttons call the view model, and share gets the
 * composition's Context.
 */
package com.evtanix.app.ui.pdf

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * PDF viewer of the pdf_viewer route: a pager of rendered pages with an "i / n" indicator, and
 * save and share in the top bar.
 */
@Composable
fun PdfScreen(
    onNavigateBack: () -> Unit,
    viewModel: PdfViewModel = viewModel(),
) {
    // These three values are read on every recomposition. collectAsStateWithLifecycle stops
    // collecting while the lifecycle is below STARTED and resumes with the latest value.
    val isLoading by viewModel.isLoading.collectAsStateWithLifecycle()
    val error by viewModel.error.collectAsStateWithLifecycle()
    val pageCount by viewModel.pageCount.collectAsStateWithLifecycle()
    // The Context is read here because the share click lambda is not composable, so it cannot read
    // LocalContext itself, and share needs a Context to start the chooser.
    val context = LocalContext.current

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        "${viewModel.episodeName} · ${viewModel.pdfType}",
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack, content = PdfButtonContent.backIcon)
                },
                actions = {
                    IconButton(onClick = { viewModel.save() }, content = PdfButtonContent.saveIcon)
                    IconButton(onClick = { viewModel.share(context) }, content = PdfButtonContent.shareIcon)
                }
            )
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier.fillMaxSize().padding(paddingValues),
            contentAlignment = Alignment.Center
        ) {
            // Copying the delegated state into a local val lets the null check below smart-cast it
            // to String; a `by` property cannot be smart-cast.
            val message = error
            // The order of the branches matters. load() sets error in its catch before its finally
            // clears isLoading, so the screen goes from the spinner straight to the message and
            // never shows an empty pager in between.
            when {
                isLoading -> CircularProgressIndicator()
                message != null -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(message, style = MaterialTheme.typography.bodyLarge)
                    TextButton(onClick = onNavigateBack, content = PdfButtonContent.backLabel)
                }
                else -> {
                    // The pager takes its count as a provider rather than a plain Int; it is built
                    // here from the collected pageCount on each recomposition.
                    val pagerState = rememberPagerState(pageCount = PageCountProvider(pageCount))
                    // The map survives recompositions but is dropped if this branch leaves
                    // composition. Because it is a snapshot map, every bitmap the prerenderer puts
                    // into it recomposes the page that reads that index.
                    val renderedPages = remember { mutableStateMapOf<Int, Bitmap>() }
                    // With these keys, swiping to another page or a change in the page count
                    // cancels the running prerender coroutine and starts a new one for the new
                    // position.
                    LaunchedEffect(pagerState.currentPage, pageCount) {
                        PdfPagePrerenderer(pagerState, pageCount, renderedPages, viewModel).prerender()
                    }
                    HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { index ->
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            // Reading the map inside the page content subscribes this slot to its
                            // own index only, so a bitmap arriving for page 3 does not redraw page
                            // 0.
                            val bitmap = renderedPages[index]
                            if (bitmap != null) {
                                Image(
                                    bitmap = bitmap.asImageBitmap(),
                                    contentDescription = "第 ${index + 1} 页",
                                    modifier = Modifier.fillMaxWidth(),
                                    contentScale = ContentScale.FillWidth
                                )
                            } else {
                                // A missing entry shows a spinner. This covers pages not yet
                                // reached and renders that returned null.
                                CircularProgressIndicator()
                            }
                        }
                    }
                    // currentPage is 0-based, so the first of 12 pages shows "1 / 12". The text is
                    // placed after the pager in the Box, so it is drawn on top of the page at the
                    // bottom edge.
                    Text(
                        "${pagerState.currentPage + 1} / $pageCount",
                        modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp),
                        style = MaterialTheme.typography.labelLarge
                    )
                }
            }
        }
    }
}
