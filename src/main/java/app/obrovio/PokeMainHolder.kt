package app.obrovio

import com.lanmetec.component.PokeMain
import com.lanmetec.component.ServiceLocator

object PokeMainHolder {
    /**
     * Looked up once when the holder initializes; pokeMain reads its value on each access.
     */
    private val pokeMainLazy = ServiceLocator.getLogger("PokeMainActivity")
    val pokeMain: PokeMain
        get() = pokeMainLazy.value
}
