/*
 * Supplies WAV extraction to the media pipeline through the ExtractorsFactory interface. The
 * no-argument createExtractors builds its array through WavExtractor.a(). The URI-aware overload
 * and both configuration setters hand this factory to static helpers on f_2.
 */
package androidx.media3.extractor.wav;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.f_2;
import androidx.media3.extractor.text.SubtitleParser;

import java.util.Map;

/** Factory for {@link WavExtractor} instances. */
public final class a implements ExtractorsFactory {
    /**
     * Returns a new {@link WavExtractor}.
     *
     * @return A new {@link WavExtractor}.
     */
    @Override
    public final Extractor[] createExtractors() {
        return WavExtractor.a();
    }

    @Override
    public ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean z) {
        return f_2.b(this, z);
    }

    @Override
    public ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory factory) {
        return f_2.c(this, factory);
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return f_2.a(this, uri, map);
    }
}
