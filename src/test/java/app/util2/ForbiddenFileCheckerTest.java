package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ForbiddenFileCheckerTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private Boolean check(ForbiddenFileChecker checker, List<String> paths) throws Exception {
        List<Boolean> answers = new ArrayList<>();
        checker.check(paths, answers::add);
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return answers.isEmpty() ? null : answers.get(0);
    }

    @Test
    public void findsSuffixInNestedFolderAndSkipsBlankPaths() throws Exception {
        File nested = new File(folder.newFolder("a", "b"), "movie.MP4");
        assertTrue(nested.createNewFile());
        ForbiddenFileChecker checker = new ForbiddenFileChecker(Collections.singleton(".mp4"));
        List<String> paths = new ArrayList<>();
        paths.add(" ");
        paths.add(folder.getRoot().getPath());
        assertEquals(Boolean.TRUE, check(checker, paths));
        assertEquals(Boolean.FALSE, check(checker, Collections.singletonList(folder.newFolder("empty").getPath())));
        assertEquals(Boolean.FALSE, check(checker, Collections.emptyList()));
    }

    @Test
    public void afterShutdownNoAnswerComes() throws Exception {
        ForbiddenFileChecker checker = new ForbiddenFileChecker(Collections.singleton(".mp4"));
        checker.shutdown();
        assertTrue(checker.isShutdown());
        assertEquals(null, check(checker, Collections.singletonList(folder.getRoot().getPath())));
    }
}
