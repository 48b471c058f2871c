package app.obrovio

import com.lanmetec.component.PokeMain
import org.koin.java.KoinJavaComponent

object PokeMainHolder {
    /**
     * Looked up once, on the first read of pokeMain, which returns that value on each access.
     */
    private val pokeMainLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        KoinJavaComponent.get<PokeMain>(PokeMain::class.java)
    }
    val pokeMain: PokeMain
        get() = pokeMainLazy.value
}
