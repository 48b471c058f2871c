/*
 * Data record for one displayed item. Only viewModelKey can be reassigned, and every other field
 * defaults to an empty string or list.
 */
package app.media

data class Media(
    /**
     * 供viewmodel用的key，取合理的东西作为key，比如url/path等
     */
    var viewModelKey: String,
    val title: String="",
    val des: String ="",
    val date: String ="",
    val icon: String ="",
    val url: String ="",
    val html: String ="",
    val images : List<String> = emptyList(),
    val tags : List<String> = emptyList(),
    //放在最下面一行
    val bottomDes : String = "",

    val spiderKeyword: String = "",

    val json: String = ""
)
