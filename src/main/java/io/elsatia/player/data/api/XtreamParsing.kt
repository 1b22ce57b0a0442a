/*
 * Builds Xtream Codes `player_api.php` request URLs and turns the JSON bodies they return into
 * category, stream, series, series-detail and EPG models. Every field is read through `alsText`,
 * so a missing key, JSON null, blank text or the literal text "null" all come out as null. The
 * list parsers skip malformed items and return an empty list when the body is blank or fails to
 * parse. Series detail returns null in that case. The EPG parser reports its outcome as an
 * `XtreamEpgParseResult` and decodes titles that look like base64.
 */
package io.elsatia.player.data.api

import io.elsatia.player.domain.epg.XtreamEpgEntry
import io.elsatia.player.domain.playlist.PlaylistConnection
import java.util.Base64
import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds an Xtream Codes `player_api.php` request URL with `action` plus optional extras.
 * Credentials and extra values are URL-encoded individually so passwords carrying `&`, `+`, `%`,
 * etc. survive transport.
 */
fun xtreamApiUrl(
	connection: PlaylistConnection.Xtream,
	action: String,
	extra: Map<String, String> = emptyMap(),
): String {
	val base = connection.host.trimEnd('/')
	val parts = buildList {
		add("username=${connection.username.urlEnc()}")
		add("password=${connection.password.urlEnc()}")
		// Only values are encoded. `action` and the keys in `extra` go into the URL as given, so
		// they must already be URL-safe.
		add("action=$action")
		// Extras follow `action` in the map's iteration order.
		extra.forEach { (k, v) -> add("$k=${v.urlEnc()}") }
	}
	return "$base/player_api.php?" + parts.joinToString("&")
}

/**
 * Percent-encodes the UTF-8 bytes and keeps only ASCII letters, digits and `-_.~`. For example,
 * "a&b c" becomes "a%26b%20c".
 */
private fun String.urlEnc(): String =
	buildString {
		for (b in toByteArray(Charsets.UTF_8)) {
			val c = b.toInt().toChar()
			if ((c.isLetterOrDigit() && c < '\u0080') || c in "-_.~") append(c) else append('%').append("%02X".format(b.toInt() and 0xFF))
		}
	}

/**
 * Any JSON value is stringified, so the number 42 becomes "42". An empty or whitespace-only value
 * counts as absent.
 */
fun alsText(o: JSONObject, feld: String): String? =
	if (!o.has(feld) || o.isNull(feld)) null else o.get(feld).toString().trim().takeIf { it.isNotEmpty() && it != "null" }

fun parseXtreamCategories(body: String?): List<XtreamCategory> {
	if (body.isNullOrBlank()) return emptyList()
	return try {
		val arr = JSONArray(body)
		(0 until arr.length()).mapNotNull { index ->
			val obj = arr.optJSONObject(index) ?: return@mapNotNull null
			// Items without a category id are dropped. The name falls back to the id.
			val id = alsText(obj, "category_id") ?: return@mapNotNull null
			XtreamCategory(categoryId = id, categoryName = alsText(obj, "category_name") ?: id)
		}
	} catch (_: Exception) {
		emptyList()
	}
}

/** Parses stream arrays (entries keyed by `stream_id`). */
fun parseXtreamStreams(body: String?): List<XtreamEntry> {
	if (body.isNullOrBlank()) return emptyList()
	return try {
		val arr = JSONArray(body)
		(0 until arr.length()).mapNotNull { index ->
			val obj = arr.optJSONObject(index) ?: return@mapNotNull null
			val id = alsText(obj, "stream_id") ?: return@mapNotNull null
			// The icon falls back from `stream_icon` to `cover`. A non-numeric `added` value
			// leaves `addedAt` null.
			XtreamEntry(
				streamId = id,
				name = alsText(obj, "name") ?: id,
				categoryId = alsText(obj, "category_id"),
				icon = alsText(obj, "stream_icon") ?: alsText(obj, "cover"),
				containerExtension = alsText(obj, "container_extension"),
				addedAt = alsText(obj, "added")?.toLongOrNull(),
				rating = alsText(obj, "rating"),
				plot = alsText(obj, "plot"),
				year = alsText(obj, "year"),
			)
		}
	} catch (_: Exception) {
		emptyList()
	}
}

/** Parses series arrays (entries keyed by `series_id`). */
fun parseXtreamSeries(body: String?): List<XtreamEntry> {
	if (body.isNullOrBlank()) return emptyList()
	return try {
		val arr = JSONArray(body)
		(0 until arr.length()).mapNotNull { index ->
			val obj = arr.optJSONObject(index) ?: return@mapNotNull null
			val id = alsText(obj, "series_id") ?: return@mapNotNull null
			// The series id fills `streamId` and `last_modified` fills `addedAt`. No container
			// extension is read here.
			XtreamEntry(
				streamId = id,
				name = alsText(obj, "name") ?: id,
				categoryId = alsText(obj, "category_id"),
				icon = alsText(obj, "cover"),
				addedAt = alsText(obj, "last_modified")?.toLongOrNull(),
				rating = alsText(obj, "rating"),
				plot = alsText(obj, "plot"),
				year = alsText(obj, "year"),
			)
		}
	} catch (_: Exception) {
		emptyList()
	}
}

/**
 * Parses a series detail body into series metadata plus the episode list. The `episodes` object is
 * keyed by season number (`{"1": [episodes...]}`). Returns null on unparseable/empty bodies.
 */
fun parseXtreamSeriesDetail(body: String?): XtreamSeriesDetail? {
	if (body.isNullOrBlank()) return null
	return try {
		val root = JSONObject(body)
		// A missing `info` object becomes an empty one, so every metadata field falls back to its
		// root-level value.
		val info = root.optJSONObject("info") ?: JSONObject()
		val meta = parseSeriesMeta(root, info)
		val episodesRoot = root.optJSONObject("episodes")
		val episodes = if (episodesRoot == null) emptyList() else parseSeriesEpisodes(episodesRoot)
		XtreamSeriesDetail(meta, episodes)
	} catch (_: Exception) {
		null
	}
}

/**
 * Parses an Xtream EPG `JSONObject` body from its `epg_listings` array. Each entry's start/end
 * timestamps are seconds; we widen to millis.
 *
 * Returns [XtreamEpgParseResult.NotJson] for blank or non-JSON bodies and
 * [XtreamEpgParseResult.NoData] when no usable entry is present.
 */
fun parseXtreamEpgListings(body: String?): XtreamEpgParseResult {
	// A blank body counts as NotJson, not NoData.
	if (body.isNullOrBlank()) return XtreamEpgParseResult.NotJson
	val root = try {
		JSONObject(body)
	} catch (_: Exception) {
		return XtreamEpgParseResult.NotJson
	}
	// A valid object without `epg_listings` counts as NoData.
	val arr = root.optJSONArray("epg_listings") ?: return XtreamEpgParseResult.NoData
	val out = mutableListOf<XtreamEpgEntry>()
	for (i in 0 until arr.length()) {
		val obj = arr.optJSONObject(i) ?: continue
		// Entries lacking a title or a numeric start or end time are skipped without failing the
		// rest.
		val rawTitle = alsText(obj, "title") ?: continue
		val startSec = obj.alsZeit("start_timestamp") ?: continue
		// `stop_timestamp` wins over `end_timestamp` when both are present.
		val endSec = obj.alsZeit("stop_timestamp") ?: obj.alsZeit("end_timestamp") ?: continue
		out.add(
			XtreamEpgEntry(
				title = rawTitle.decodeXtreamBase64Text(),
				startMs = startSec * 1000L,
				endMs = endSec * 1000L,
			)
		)
	}
	if (out.isEmpty()) return XtreamEpgParseResult.NoData
	return XtreamEpgParseResult.Ok(out)
}

private fun parseSeriesMeta(root: JSONObject, info: JSONObject): XtreamSeriesMeta {
	// The backdrop and poster come only from `info`. The poster is tried as `cover_big`, then
	// `movie_image`, then `cover`.
	val backdrop = firstNonEmptyString(info.optJSONArray("backdrop_path"))
	return XtreamSeriesMeta(
		name = alsText(info, "name") ?: alsText(root, "name"),
		plot = alsText(info, "plot") ?: alsText(root, "plot"),
		year = alsText(info, "year") ?: alsText(root, "year"),
		rating = alsText(info, "rating") ?: alsText(root, "rating"),
		genre = alsText(info, "genre") ?: alsText(root, "genre"),
		posterUrl = alsText(info, "cover_big") ?: alsText(info, "movie_image") ?: alsText(info, "cover"),
		backdropUrl = backdrop,
		trailerId = alsText(info, "youtube_trailer") ?: alsText(root, "youtube_trailer"),
		ageRating = alsText(info, "age") ?: alsText(root, "age"),
	)
}

private fun parseSeriesEpisodes(episodesRoot: JSONObject): List<XtreamSeriesEpisode> {
	val result = mutableListOf<XtreamSeriesEpisode>()
	val seasonKeys = episodesRoot.keys()
	while (seasonKeys.hasNext()) {
		val seasonKey = seasonKeys.next()
		// Season keys that are not integers are skipped along with their episodes.
		val season = seasonKey.toIntOrNull() ?: continue
		val arr = episodesRoot.optJSONArray(seasonKey) ?: continue
		for (i in 0 until arr.length()) {
			val obj = arr.optJSONObject(i) ?: continue
			val episodeId = alsText(obj, "id") ?: continue
			// An episode without a title is named from its position in the season array, such as
			// "Episode 3" for index 2. A missing extension defaults to "mp4".
			result.add(
				XtreamSeriesEpisode(
					episodeId = episodeId,
					seasonNumber = season,
					episodeNumber = alsText(obj, "episode_num")?.toIntOrNull(),
					title = alsText(obj, "title") ?: "Episode ${i + 1}",
					containerExtension = alsText(obj, "container_extension") ?: "mp4",
				)
			)
		}
	}
	// Sorting makes the order independent of the key order of `keys()`. Within a season, episodes
	// numbered 2, none and 1 come out as 1, 2, none, with ties broken by title.
	return result.sortedWith(compareBy({ it.seasonNumber }, { it.episodeNumber ?: Int.MAX_VALUE }, { it.title }))
}

private fun firstNonEmptyString(array: JSONArray?): String? {
	if (array == null) return null
	for (i in 0 until array.length()) {
		// A JSON null item stringifies to "null" and is skipped like an empty one.
		val v = array.opt(i)?.toString()?.trim().orEmpty()
		if (v.isNotEmpty() && v != "null") return v
	}
	return null
}

/**
 * A decimal or non-numeric value such as "12.5" gives null, and that drops the EPG entry.
 */
private fun JSONObject.alsZeit(feld: String): Long? = alsText(this, feld)?.toLongOrNull()

/**
 * Xtream EPG titles are often base64-encoded. Heuristic: the text has a multiple-of-4 length AND
 * only base64 alphabet characters. If both hold, we decode it as UTF-8; if decoding fails we fall
 * back to the raw title. Anything else passes through untouched.
 */
private val BASE64_SHAPE_RE = Regex("^[A-Za-z0-9+/]+={0,2}$")
private fun String.decodeXtreamBase64Text(): String {
	// The cheap length check runs before the regex. "Evening News" has length 12 but fails the
	// regex because of its space, so it passes through unchanged.
	if (length % 4 != 0) return this
	if (!BASE64_SHAPE_RE.matches(this)) return this
	return try {
		val bytes = Base64.getDecoder().decode(this)
		// Malformed UTF-8 here becomes replacement characters rather than an exception. Only a
		// decoder error falls back to the raw title.
		String(bytes, Charsets.UTF_8)
	} catch (_: Exception) {
		this
	}
}
