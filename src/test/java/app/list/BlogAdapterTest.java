/*
 * Tests BlogAdapter through ListHost, with categories 1 and 2 set before any post is bound. The
 * show helper adds a post with id 7 and the given image and category ids, then returns its
 * laid-out card. The tests cover the card's texts and category line, thumbnails decoded from
 * base64 or loaded by Picasso from a local HttpServer, a card reused for another post, and the
 * Intent a tap starts.
 */
package app.list;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rpo.app.R;
import com.sun.net.httpserver.HttpServer;
import com.w38s.BlogSinglePostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import model.BlogPost;
import model.Category;

@RunWith(RobolectricTestRunner.class)
public class BlogAdapterTest {

    // A 3 x 2 PNG.
    private static final String PNG_BASE64 =
            "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAD0lEQVR4nGNgYPgPQzAWADXeBfvilmCeAAAAAElFTkSuQmCC";

    private final BlogAdapter adapter = new BlogAdapter();
    private final ListHost host = new ListHost(adapter);

    public BlogAdapterTest() {
        adapter.setCategories(new ArrayList<>(Arrays.asList(new Category(1, "News"), new Category(2, "Tips"))));
    }

    /**
     * Each call appends a post, so the card returned is always the newest row.
     */
    private View show(String image, String... categories) {
        List<String> ids = Arrays.asList(categories);
        adapter.addPost(new BlogPost(7, "Hello", "Ani", "2024-03-04", image, ids, 3));
        return host.row(adapter.getItemCount() - 1);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void cardShowsCategoriesTitleDateAndComments() {
        // Ids "2", "9", "1" give "Tips, News": names follow the post's order, are joined with ",
        // ", and an id with no category is skipped.
        View card = show("", "2", "9", "1");

        assertEquals(Arrays.asList(0), host.inserted);

        assertEquals("Tips, News", text(card, R.id.category));
        // An empty image hides the thumbnail and shows the text container, which repeats the
        // title.
        assertEquals(View.GONE, card.findViewById(R.id.thumb).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.imageText).getVisibility());
        assertEquals("Hello", text(card, R.id.titleText));
        assertEquals("Hello", text(card, R.id.title));
        assertEquals("2024-03-04", text(card, R.id.date));
        assertEquals("3 comments", text(card, R.id.total_comments));
    }

    @Test
    public void categoryRules() {
        // A post with no ids shows the uncategorized string, but one whose ids all miss shows an
        // empty line.
        assertEquals(host.activity.getString(R.string.uncategorized), text(show(""), R.id.category));
        assertEquals("", text(show("", "9"), R.id.category));
    }

    // Real bitmap decoding, so that bytes that are no image decode to nothing as on a device.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void base64ImagesAreDecodedIntoTheThumbnail() {
        // Both prefixes carry the same PNG bytes and both give a 3-pixel-wide bitmap, so the
        // declared type is not used for decoding.
        for (String image : new String[] {"data:image/png;base64," + PNG_BASE64, "data:image/jpeg;base64," + PNG_BASE64}) {
            ImageView thumb = show(image).findViewById(R.id.thumb);
            assertEquals(3, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
            assertEquals(View.VISIBLE, thumb.getVisibility());
        }

        // A value with no "data:" prefix still goes through base64 decoding; bytes that are no
        // image leave a BitmapDrawable whose bitmap is null.
        ImageView notAnImage = show("bm90IGFuIGltYWdl").findViewById(R.id.thumb);
        assertNull(((BitmapDrawable) notAnImage.getDrawable()).getBitmap());

        // A card that showed a post without an image shows the image of the next post bound to it.
        BlogAdapter.BlogViewHolder reused = adapter.onCreateViewHolder(host.list, 0);
        show("");
        // Binding the imageless post hides the reused card's thumbnail; binding post 0 afterwards
        // must show it again and hide the text container.
        adapter.onBindViewHolder(reused, adapter.getItemCount() - 1);
        adapter.onBindViewHolder(reused, 0);
        assertEquals(View.VISIBLE, reused.thumbnail.getVisibility());
        assertEquals(View.GONE, reused.textContainer.getVisibility());
    }

    /**
     * Gives 0 when the drawable was not created from a resource, as for a decoded bitmap.
     */
    private static int shownResource(ImageView thumb) {
        return shadowOf(thumb.getDrawable()).getCreatedFromResId();
    }

    /** Runs the main thread, where Picasso shows its results, until done holds or the time is up. */
    private static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        // Alternates 100 ms of main-looper time with 20 ms of real sleep, so Picasso's background
        // threads can finish and post their results.
        long deadline = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void webImagesAreLoadedByPicassoAfterThePlaceholderOrShowTheErrorImage() throws Exception {
        byte[] png = Base64.getDecoder().decode(PNG_BASE64);
        // Port 0 lets the system pick a free port; only the path /post.png gets the PNG, and any
        // other path gets 404 with a length of -1, which means no body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/post.png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            if (found) {
                exchange.getResponseBody().write(png);
            }
            exchange.close();
        });
        server.start();
        try {
            String site = "http://127.0.0.1:" + server.getAddress().getPort();
            // A card reused while its image still loads keeps the image of the post shown next.
            BlogAdapter.BlogViewHolder reused = adapter.onCreateViewHolder(host.list, 0);
            show("data:image/png;base64," + PNG_BASE64);
            // The query leaves the path /post.png, so this load would succeed too.
            adapter.addPost(new BlogPost(8, "Late", "Ani", "2024-03-04", site + "/post.png?late", List.of(), 0));
            // Binding the web post starts a load into the reused card, and rebinding to the base64
            // post at once replaces it before the load can finish.
            adapter.onBindViewHolder(reused, 1);
            adapter.onBindViewHolder(reused, 0);
            Drawable inline = reused.thumbnail.getDrawable();

            ImageView loaded = show(site + "/post.png").findViewById(R.id.thumb);
            ImageView broken = show(site + "/missing.png").findViewById(R.id.thumb);
            // Both web cards first show the image_default placeholder.
            assertEquals(R.drawable.image_default, shownResource(loaded));
            assertEquals(R.drawable.image_default, shownResource(broken));

            // Waits up to 10 s for the good URL to show a decoded 3-pixel bitmap and the 404 to
            // show image_broken.
            idleUntil(() -> shownResource(loaded) == 0 && shownResource(broken) == R.drawable.image_broken, 10_000);
            assertEquals(3, ((BitmapDrawable) loaded.getDrawable()).getBitmap().getWidth());
            assertEquals(R.drawable.image_broken, shownResource(broken));

            // Gives the late load a second to land; the assertSame then demands it never replaced
            // the base64 image.
            idleUntil(() -> reused.thumbnail.getDrawable() != inline, 1_000);
            assertSame(inline, reused.thumbnail.getDrawable());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void tapOpensThePost() {
        show("").performClick();

        Intent intent = host.opened();
        assertEquals(BlogSinglePostActivity.class.getName(), intent.getComponent().getClassName());
        // The started Intent carries the post's id, title, author and date as extras.
        assertEquals(7, intent.getIntExtra("id", 0));
        assertEquals("Hello", intent.getStringExtra("title"));
        assertEquals("Ani", intent.getStringExtra("author"));
        assertEquals("2024-03-04", intent.getStringExtra("date"));
    }
}
