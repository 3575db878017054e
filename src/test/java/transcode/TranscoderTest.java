/*
 * Exercises transcoders that turn Glide resources into other forms: a bitmap into compressed bytes
 * and into a BitmapDrawable, and a drawable into bytes chosen by its kind. It also tests the
 * registry that reports which output classes are available for an input and output pair. NATIVE
 * graphics mode gives real bitmap encoding and decoding, so the compressed output can be decoded
 * back and its pixels read. red() builds a new solid bitmap on each call, so a transcoder that
 * keeps or recycles one cannot affect another step. The GIF bytes go through Glide's own header
 * parser and decoder to build a real GifDrawable.
 */
package transcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TranscoderTest {
    /**
     * Raw GIF data. It is used both to build the GifDrawable and as the exact bytes the drawable
     * transcoder is expected to return.
     */
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0,
            (byte) 0xff, (byte) 0xff, (byte) 0xff, '!', (byte) 0xf9, 4, 1, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0,
            2, 2, 'D', 1, 0, ';'};
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Empty options; the transcoders under test are given no settings.
     */
    private final Options options = new Options();

    private static Bitmap red() {
        // 4 by 3, so width and height can be told apart after a round trip.
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    @Test
    public void bitmapBecomesJpegBytesAndDrawable() {
        byte[] jpeg = new BitmapCompressTranscoder().transcode(BitmapResource.obtain(red(), new BitmapPoolAdapter()), options).get();
        Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(4, decoded.getWidth());
        // Compression may shift the red channel slightly, so the test checks a bound above 250
        // rather than exactly 255.
        assertTrue(Color.red(decoded.getPixel(1, 1)) > 250);
        Bitmap bitmap = red();
        BitmapDrawable drawable = new BitmapDrawableTranscoder(context.getResources())
                .transcode(new SimpleResource<>(bitmap), options).get();
        // The drawable must wrap the very bitmap it was given, not a copy.
        assertSame(bitmap, drawable.getBitmap());
    }

    @Test
    public void drawableBytesPicksBitmapGifOrNothing() throws Exception {
        // Built from the two byte transcoders it chooses between.
        DrawableBytesTranscoder transcoder = new DrawableBytesTranscoder(new BitmapPoolAdapter(),
                new BitmapCompressTranscoder(), new GifBytesTranscoder());
        byte[] jpeg = transcoder.transcode(new SimpleResource<>(new BitmapDrawable(context.getResources(), red())), options).get();
        // A BitmapDrawable takes the bitmap path; a height of 3 shows the decoded image is the red
        // bitmap.
        assertEquals(3, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getHeight());

        GifHeaderParser parser = new GifHeaderParser().setData(GIF);
        StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()),
                parser.parseHeader(), ByteBuffer.wrap(GIF));
        // The 1 by 1 size and the first-frame bitmap only satisfy the constructor; the test reads
        // back only the source bytes.
        GifDrawable gif = new GifDrawable(context, decoder, UnitTransformation.get(), 1, 1, red());
        Resource<Drawable> gifResource = new SimpleResource<>(gif);
        // A GifDrawable gives back its source bytes unchanged rather than re-encoding a frame.
        assertArrayEquals(GIF, transcoder.transcode(gifResource, options).get());

        // A drawable that is neither a bitmap nor a GIF yields null instead of a resource.
        assertNull(transcoder.transcode(new SimpleResource<>(new ColorDrawable(Color.BLUE)), options));
    }

    @Test
    public void registryListsMatchingOutputsOnce() {
        TranscoderRegistry registry = new TranscoderRegistry();
        // The same pair is added twice, so the test can show that the result lists it once.
        registry.entries.add(new TranscoderRegistry.TranscoderEntry<>(Bitmap.class, byte[].class, new BitmapCompressTranscoder()));
        registry.entries.add(new TranscoderRegistry.TranscoderEntry<>(Bitmap.class, byte[].class, new BitmapCompressTranscoder()));
        registry.entries.add(new TranscoderRegistry.TranscoderEntry<>(Drawable.class, byte[].class, new GifBytesTranscoder2()));
        assertEquals(Arrays.asList(byte[].class), registry.getTranscoders(Bitmap.class, byte[].class));
        // GradientDrawable has no entry of its own but is a Drawable, so the Drawable entry
        // matches it.
        assertEquals(Arrays.asList(byte[].class), registry.getTranscoders(GradientDrawable.class, byte[].class));
        // No entry maps to List, yet List is reported, because ArrayList is already a List and
        // needs no entry to reach it.
        assertEquals(Arrays.asList(List.class), registry.getTranscoders(ArrayList.class, List.class));
        // String has no entry and is not a byte[], so byte[] must not be reported.
        assertFalse(registry.getTranscoders(String.class, byte[].class).contains(byte[].class));
        Resource<Object> same = new SimpleResource<>(new Object());
        // IdentityTranscoder hands back the resource it was given.
        assertSame(same, ((IdentityTranscoder<Object>) IdentityTranscoder.INSTANCE).transcode(same, options));
    }

    /**
     * Registered only so the registry has a Drawable-to-bytes entry; the test never calls its
     * transcode.
     */
    private static final class GifBytesTranscoder2 implements ResourceTranscoder<Drawable, byte[]> {
        @Override
        public Resource<byte[]> transcode(Resource<Drawable> resource, Options option) {
            return null;
        }
    }
}
