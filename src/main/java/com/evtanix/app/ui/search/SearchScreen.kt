/*
 * Shows the search tab: a SearchBar on top and the category grid below it. SearchViewModel's
 * single state drives both. Its search results fill the expanded bar, and its category loading,
 * error and list fields choose what fills the rest. The query text and expanded flag live here in
 * rememberSaveable and reach the view model through small callback objects. Tab reselect events go
 * to ScrollToTopOnSearch together with the grid state.
 */
package com.evtanix.app.ui.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SearchBar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.evtanix.app.data.model.Category
import com.evtanix.app.data.model.PodcastShow
import com.evtanix.app.ui.components.NetworkErrorView
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Search tab: the search bar on top (expanded, it shows the results), the category grid below.
 */
@Composable
fun SearchScreen(
    onNavigateToCategory: (Category) -> Unit = IgnoreCategoryClick(),
    onNavigateToShow: (PodcastShow) -> Unit = IgnoreShowClick(),
    modifier: Modifier = Modifier,
    tabReselectEvent: SharedFlow<String> = MutableSharedFlow()
) {
    val viewModel: SearchViewModel = viewModel()
    // Kept as State and read through .value inside each lambda, so a change recomposes only the
    // scopes that read it.
    val uiState = viewModel.uiState.collectAsState()
    // Saved with the back stack entry, so the bar keeps its text after returning from a show.
    val query = rememberSaveable { mutableStateOf("") }
    // The expanded flag is saved the same way as the query, so the bar reopens in the state it was
    // left in.
    val active = rememberSaveable { mutableStateOf(false) }
    val categoryGridState = rememberLazyGridState()

    // One collector lives for the whole composition; its handler is built around the category grid
    // state.
    LaunchedEffect(Unit) {
        tabReselectEvent.collect(ScrollToTopOnSearch(categoryGridState))
    }

    Column(modifier = modifier) {
        // The bar's callbacks are objects holding the view model and the query and active states,
        // not inline lambdas.
        SearchBar(
            query = query.value,
            onQueryChange = SearchQueryChange(viewModel, query),
            onSearch = SearchSubmit(active),
            active = active.value,
            onActiveChange = SearchActiveChange(active),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            placeholder = { Text("搜索节目") },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            trailingIcon = { SearchClearIcon(viewModel, query, active)() }
        ) {
            // A thin bar shows while a request runs. The old results stay below because the view
            // model keeps them until new ones arrive.
            if (uiState.value.isSearching) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
            // The results builder receives the State holder and the active flag rather than a
            // snapshot, so it reads current values.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                content = SearchResultsList(uiState, onNavigateToShow, active)
            )
        }

        when {
            // Loading wins over error, and the grid shows only when neither holds. Search results
            // live inside the bar and are unaffected by this choice.
            uiState.value.isLoading -> {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }

            uiState.value.error != null -> {
                // loadCategories clears the error and sets loading first, so a retry switches to
                // the spinner at once.
                NetworkErrorView(onRetry = { viewModel.loadCategories() })
            }

            else -> {
                // Two fixed columns with 12dp gaps both ways and 16dp around the edges.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    state = categoryGridState,
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Keyed by category id, which must therefore be unique.
                    items(uiState.value.categories, key = { it.id }) { category ->
                        CategoryCard(category = category, onClick = { onNavigateToCategory(category) })
                    }
                }
            }
        }
    }
}

/** Category cell: image with its Chinese name below. */
@Composable
private fun CategoryCard(category: Category, onClick: () -> Unit) {
    // Clipped before clickable so the touch ripple stays inside the rounded corners.
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
    ) {
        // Height follows the column width at 16:9, cropped to fill.
        AsyncImage(
            model = category.image,
            contentDescription = category.chineseName,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .clip(RoundedCornerShape(12.dp)),
            contentScale = ContentScale.Crop
        )
        Text(
            text = category.chineseName,
            style = MaterialTheme.typography.titleSmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(vertical = 6.dp)
        )
    }
}
