/*
 * Serves browse screens from the local database and scopes each channel query to the active
 * generation, returning empty results when none exists. Categories come from grouping a large scan
 * of channel rows by group title, with a null title mapped to UNCATEGORIZED. page either loads a
 * whole category and slices it in memory, or asks the database for one page by limit and offset.
 * snapshot picks a category from categories and then loads that category's page through page.
 */
package io.elsatia.player.data.browse

import io.elsatia.player.data.db.ChannelEntity
import io.elsatia.player.data.db.ElsaTiaDatabase
import io.elsatia.player.data.db.FavoriteEntity
import io.elsatia.player.domain.model.Channel
import io.elsatia.player.domain.model.MovieMeta
import io.elsatia.player.domain.playlist.DEFAULT_UNCATEGORIZED_NAME
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Liest aus der lokalen Datenbank – alles kommt aus der aktiven Generation.
 */
@Singleton
class BrowseRepository @Inject constructor(
    private val db: ElsaTiaDatabase,
) {

    suspend fun hasActiveGeneration(): Boolean = db.generationDao().aktive() != null

    /**
     * Counts cover at most CATEGORY_SCAN_LIMIT rows, so larger generations undercount. groupBy
     * keeps first-occurrence order, so categories appear in the order their first row was scanned.
     */
    suspend fun categories(kind: BrowseKind): List<BrowseCategory> {
        val generation = db.generationDao().aktive() ?: return emptyList()
        return db.channelDao()
            .seite(generation.id, kind.dbValue, limit = CATEGORY_SCAN_LIMIT, offset = 0)
            .groupBy { it.groupTitle ?: UNCATEGORIZED }
            .map { (name, list) -> BrowseCategory(name = name, count = list.size) }
    }

    suspend fun page(
        kind: BrowseKind,
        pageSize: Int,
        pageIndex: Int,
        category: String? = null,
    ): List<Channel> {
        val generation = db.generationDao().aktive() ?: return emptyList()
        if (pageSize <= 0 || pageIndex < 0) return emptyList()
        // For example, pageSize 50 and pageIndex 2 give offset 100, which skips the first two
        // pages.
        val offset = pageIndex * pageSize
        val rows = if (category != null) {
            // The UNCATEGORIZED name becomes a null group, so ohneKategorie is queried instead of
            // inKategorie. Either list is loaded whole and then paged with drop and take.
            val group = category.takeIf { it != UNCATEGORIZED }
            (group?.let { db.channelDao().inKategorie(generation.id, kind.dbValue, it) }
                ?: db.channelDao().ohneKategorie(generation.id, kind.dbValue))
                .drop(offset)
                .take(pageSize)
        } else {
            // With no category, the database applies limit and offset itself.
            db.channelDao().seite(generation.id, kind.dbValue, limit = pageSize, offset = offset)
        }
        return rows.map { it.toDomain() }
    }

    suspend fun search(text: String, limit: Int): List<Channel> {
        val generation = db.generationDao().aktive() ?: return emptyList()
        // A blank text or a non-positive limit yields nothing, and surrounding spaces are trimmed
        // before querying.
        if (text.isBlank() || limit <= 0) return emptyList()
        return db.channelDao().suche(generation.id, text.trim(), limit).map { it.toDomain() }
    }

    /**
     * Unlike the channel queries, the favorite and watchlist reads do not look up the active
     * generation.
     */
    suspend fun favorites(): List<FavoriteEntity> = db.favoriteDao().alle(merkliste = false)

    suspend fun watchlist(): List<FavoriteEntity> = db.favoriteDao().alle(merkliste = true)

    /** Baut einen vollständigen Snapshot aus Kategorien, gewählter Kategorie und Seite. */
    suspend fun snapshot(
        kind: BrowseKind,
        pageSize: Int,
        pageIndex: Int = 0,
        preferredCategory: String? = null,
    ): BrowseSnapshot {
        // categories and page each repeat the active-generation lookup separately.
        if (!hasActiveGeneration()) {
            return BrowseSnapshot(
                hasActiveGeneration = false,
                categories = emptyList(),
                selectedCategory = null,
                channels = emptyList(),
            )
        }
        // Invalid paging still reports an active generation but returns no categories.
        if (pageSize <= 0 || pageIndex < 0) {
            return BrowseSnapshot(
                hasActiveGeneration = true,
                categories = emptyList(),
                selectedCategory = null,
                channels = emptyList(),
            )
        }
        val categories = categories(kind)
        // For categories News and Sport, a preferred "Kids" or null selects News. With no
        // categories, selected is null and page falls back to the unfiltered seite query.
        val selected = when {
            categories.isEmpty() -> null
            preferredCategory == null -> categories.first().name
            categories.any { it.name == preferredCategory } -> preferredCategory
            else -> categories.first().name
        }
        val items = page(kind, pageSize, pageIndex, selected)
        return BrowseSnapshot(
            hasActiveGeneration = true,
            categories = categories,
            selectedCategory = selected,
            channels = items,
        )
    }

    /**
     * Each kind runs its own full category scan, so every total is capped by the scan limit.
     */
    suspend fun homeModeCounts(): List<HomeModeCount> {
        return BrowseKind.entries.map { kind ->
            HomeModeCount(kind, categories(kind).sumOf { it.count })
        }
    }

    /**
     * A null urlPath becomes an empty url, and MovieMeta is built for every row, whatever its
     * kind.
     */
    private fun ChannelEntity.toDomain(): Channel {
        return Channel(
            name = name,
            url = urlPath.orEmpty(),
            tvgId = tvgId,
            logo = logo,
            group = groupTitle,
            streamId = streamId,
            movie = MovieMeta(
                year = year,
                genre = genre,
                rating = rating,
                plot = plot,
                posterUrl = posterUrl,
            ),
            addedAt = addedAt,
        )
    }

    companion object {
        /**
         * Callers can pass this name back into page to request rows without a group title.
         */
        const val UNCATEGORIZED = DEFAULT_UNCATEGORIZED_NAME
        private const val CATEGORY_SCAN_LIMIT = 200_000
    }
}
