/*
 * Base of the data tests, run before each test. It sets up AppHolder, closes both repository
 * singletons and copies the bundled zidian.db and vocabulary.db assets over their database paths.
 * The databases queried by the tests are therefore always the fresh asset copies. Answers is the
 * listener given to requests: it records each code and result in arrival order and lets a test
 * block until a given number have come in.
 */
package com.kk.dict.data;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.kk.dict.data.hanzi.HanziRepository;
import com.kk.dict.data.vocab.VocabRepository;
import com.kk.dict.util.AppHolder;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Base of the data tests: installs the bundled databases as SplashActivity does, and collects listener answers. */
public abstract class DataTestSupport {

    protected Context context;
    protected final Answers answers = new Answers();

    @Before
    public void install() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppHolder.init(context);
        // Closing first means the shared singletons do not keep the previous test's database open
        // while its file is replaced.
        HanziRepository.getInstance().close();
        VocabRepository.getInstance().close();
        // The target path is built by plain concatenation, so getDirectory must already end with a
        // separator.
        copy(context, "zidian.db", HanziRepository.getInstance().getDirectory() + HanziRepository.getInstance().getFileName());
        copy(context, "vocabulary.db", VocabRepository.getInstance().getDirectory() + VocabRepository.getInstance().getFileName());
    }

    private static void copy(Context context, String asset, String path) throws Exception {
        InputStream in = context.getAssets().open(asset);
        OutputStream out = new FileOutputStream(path);
        byte[] buf = new byte[4096];
        int len;
        // read returns -1 at the end of the asset, which ends the loop.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /** The answers a listener got, in order. */
    public static class Answers implements CallbackHolder.ResultListener {
        public final List<Integer> codes = new ArrayList<Integer>();
        public final List<Object> results = new ArrayList<Object>();

        @Override
        public void onResult(int code, Object result) {
            // Every answer must be delivered on the main thread; a callback from a worker thread
            // fails the test here.
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            codes.add(code);
            results.add(result);
        }

        /** Waits for the n-th answer and returns it. */
        public Object await(int n) throws InterruptedException {
            // This waits up to 10 seconds. It idles the main looper each round because answers are
            // posted to it and arrive only while it runs. n counts from 1 over all answers of the
            // test, so await(2) returns the second answer.
            long end = System.currentTimeMillis() + 10000;
            while (results.size() < n && System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertTrue("answer " + n + " arrived", results.size() >= n);
            return results.get(n - 1);
        }
    }
}
