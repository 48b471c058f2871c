/*
 * Contract for paged sources of Media items that also expose a keyword.
 */
package app.media

interface MediaProvider {
    suspend fun loadMedias(page : Int, size : Int) : List<Media>
    fun getKeyword(): String
}
