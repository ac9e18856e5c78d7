/*
 * Round-trips data through the file, internal-storage, SD-card, asset, raw-resource, download,
 * Base64 and screenshot helpers. It then checks that bitmap loading downsamples the image and
 * closes the file. NATIVE graphics mode gives real bitmap encoding and decoding, which the
 * screenshot and image checks need. The download depends on a StubServer started through Host and
 * stopped in finally.
 */
package br.lanvevo.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import br.com.lanvevo.argumentarios.R;
import stubhost.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileUtilsTest {

    @Test
    public void writesReadsCopiesAndDownloadsFiles() throws Exception {
        Host.boot();
        Context ctx = Host.app();
        File dir = FileUtils.getDir(ctx, "argumentario");
        File file = new File(dir, "nota.txt");
        FileUtils.writeString(file, "Safra 2024");
        assertEquals("Safra 2024", FileUtils.getString(file));
        File copy = new File(dir, "copia.txt");
        FileUtils.copy(file, copy);
        assertArrayEquals(FileUtils.getBytes(file), FileUtils.getBytes(copy));
        assertTrue(FileUtils.delete(copy));
        assertFalse(FileUtils.exists(copy));
        // Reading a file that no longer exists yields an empty string rather than an exception.
        assertEquals("", FileUtils.getString(copy));

        FileInternalUtils.writeString(ctx, "interno.txt", "olá");
        assertEquals("olá", FileInternalUtils.readString(ctx, "interno.txt"));
        File sd = SDCardUtil.writeString(ctx, "logs", "a.txt", "linha");
        assertEquals("linha", FileUtils.getString(sd));
        assertTrue(SDCardUtil.getPrivateDir(ctx, "fotos").isDirectory());

        assertEquals("application/pdf", FileExtensionUtils.getMimeType("bula.pdf"));
        // Only the text after the last dot counts as the extension.
        assertEquals("pdf", FileExtensionUtils.getExtensao("ficha.v2.pdf"));
        // The Windows path is stripped down to the file name. The space and the inner dot become
        // underscores, while the final .pdf stays.
        assertEquals("minha_ficha_v2.pdf", FileExtensionUtils.getFileNameFixed("C:\\docs\\minha ficha.v2.pdf"));
        assertTrue(FileExtensionUtils.isImage("FOTO.JPG"));

        assertTrue(AssetsUtils.getFileString(ctx, "notFound.html", "UTF-8").contains("Conteúdo não encontrado"));
        byte[] png = RawUtils.getBytes(ctx, R.drawable.cultura_placeholder);
        // Bytes 1 to 3 of a PNG file spell PNG in its signature.
        assertEquals("PNG", new String(png, 1, 3));
        int[] closed = {0};
        // The wrapper counts every close() on streams from openRawResource. Each readLines
        // overload must close its stream exactly once, giving 2.
        Context counting = new ContextWrapper(ctx) {
            public Resources getResources() {
                Resources r = ctx.getResources();
                return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                    public InputStream openRawResource(int id) {
                        return new FilterInputStream(super.openRawResource(id)) {
                            public void close() throws IOException { closed[0]++; super.close(); }
                        };
                    }
                };
            }
        };
        RawUtils.readLines(counting, R.drawable.cultura_placeholder);
        RawUtils.readLines(counting, R.drawable.cultura_placeholder, "UTF-8");
        assertEquals(2, closed[0]);

        StubServer server = Host.startServer();
        try {
            String url = ctx.getString(R.string.url_base).replace("/api", "/files/arquivos/ficha_escudo.pdf");
            // The target file is named from the last segment of the URL.
            File pdf = DownloadUtils.download(ctx, url, new File(dir, FileUtils.getFileNameFromURL(url)), 60000);
            assertEquals("ficha_escudo.pdf", pdf.getName());
            String base64 = Base64Util.toBase64(pdf);
            // Decoding the Base64 text must give back content that starts with the %PDF header.
            assertTrue(Base64Util.decode(base64).startsWith("%PDF"));
        } finally {
            server.stop();
        }

        View view = new View(ctx);
        view.setBackgroundColor(0xff2e7d32);
        // Exact measure and layout give the view a 120 x 60 size. A view that was never laid out
        // has zero size, and the screenshot would have nothing to draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 120, 60);
        File shot = PrintScreenUtils.printScreenToFile(view, new File(dir, "tela.png"));
        Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(shot));
        assertEquals(120, bitmap.getWidth());
        assertEquals(60, bitmap.getHeight());
    }

    @Test
    public void getBitmapHalvesTheImageWhileBothSidesStayAt70px() throws Exception {
        Host.boot();
        File file = new File(Host.app().getFilesDir(), "foto.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap bitmap = FileUtils.getBitmap(file);
        // Worked example: 1000 x 800 halves to 500 x 400, then 250 x 200, then 125 x 100. One more
        // halving would give 62 x 50, below 70 px, so it stops at 125 x 100.
        assertEquals(125, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
        int open = 0;
        // Counts descriptors under /proc/self/fd that still point to the file; zero means
        // getBitmap closed its stream. This check relies on a Linux /proc.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            open += fd.getCanonicalPath().equals(file.getCanonicalPath()) ? 1 : 0;
        }
        assertEquals(0, open);
    }
}
