/*
 * Runs AC with -sync and -clean on a demo view whose projects come from a local git server, using
 * the repo script under stubs/repo given with -repo. setUp makes the server first, so its git
 * config is in AcRunner.ENV for every AC run, and then lays out the view. Which manifest a sync
 * chose is read from the target of the .repo/manifest.xml link.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import testing.AcRunner;

/**
 * Sync and clean of the view through the repo stand-in and a local git server.
 */
public class ACRepoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File server;
	private File ac;
	private File view;
	private String repo = new File(AcRunner.BASE, "stubs/repo").getPath();

	@Before
	public void setUp() throws Exception {
		server = AcRunner.gitServer(tmp.newFolder("server"));
		ac = AcRunner.layView(tmp.getRoot());
		view = ac.getParentFile().getParentFile();
	}

	@After
	public void tearDown() {
		AcRunner.ENV.clear();
	}

	private String manifest() throws Exception {
		return Files.readSymbolicLink(new File(view, ".repo/manifest.xml").toPath()).toString();
	}

	@Test
	public void syncVersionCurrentAndLatest() throws Exception {
		AcRunner.Result r = AcRunner.run(ac, "perso", "-config", "config_demo.xml", "-sync", "v1A2B", "-repo", repo);
		assertEquals(r.out, 0, r.code);
		assertTrue(r.out, r.out.contains("repoUrl=git@localhost:sdd1/manifest.git"));
		assertEquals("manifests/int/demo_int/v1A2B.xml", manifest());
		assertEquals("demo app\n", AcRunner.read(new File(view, "packages/apps/Demo/README")));

		// Pushes a new commit to the app project on the server, so the next sync shows whether it
		// fetched.
		AcRunner.sh(new File(server, "work/demo_app"), "echo more > NEWS && git add NEWS && git commit -qm news && git push -q origin master");
		// current_version syncs the manifest already in place: no repo init runs, yet the pushed
		// NEWS file must arrive.
		r = AcRunner.run(ac, "perso", "-config", "config_demo.xml", "-sync", "current_version", "-repo", repo);
		assertEquals(r.out, 0, r.code);
		assertFalse(r.out, r.out.contains("Start init repo"));
		assertTrue(new File(view, "packages/apps/Demo/NEWS").exists());

		r = AcRunner.run(ac, "perso", "-config", "config_demo.xml", "-sync", "latest", "-repo", repo);
		assertEquals(r.out, 0, r.code);
		// latest must switch the link to the development manifest, demo-dev.xml.
		assertEquals("manifests/demo-dev.xml", manifest());
	}

	@Test
	public void cleanOutRemovesOnlyTheViewOut() throws Exception {
		new File(view, "out/target").mkdirs();
		new File(view, "autotools/out").mkdirs();
		AcRunner.Result r = AcRunner.run(ac, "perso", "-config", "config_demo.xml", "-clean", "out");
		assertEquals(r.out, 0, r.code);
		// -clean out removes only the view's top out folder; autotools/out and the sources stay.
		assertFalse(new File(view, "out").exists());
		assertTrue(new File(view, "autotools/out").exists());
		assertTrue(new File(view, "custores").exists());
	}

	@Test
	public void cleanAllRemovesOutAndUntrackedFiles() throws Exception {
		// This first sync makes the projects into git working trees, which -clean all needs in
		// order to restore them.
		assertEquals(0, AcRunner.run(ac, "perso", "-config", "config_demo.xml", "-sync", "v1A2B", "-repo", repo).code);
		new File(view, "out/target").mkdirs();
		new File(view, "packages/apps/Demo/untracked.txt").createNewFile();
		// A tracked file is changed here, and the clean must restore its committed text.
		Files.write(new File(view, "vendor/demo_lib/README").toPath(), "changed\n".getBytes());
		AcRunner.Result r = AcRunner.run(ac, "perso", "-config", "config_demo.xml", "-clean", "all");
		assertEquals(r.out, 0, r.code);
		assertTrue(r.out, r.out.contains("TARGET_PRODUCT=demo"));
		assertFalse(new File(view, "out").exists());
		assertFalse(new File(view, "packages/apps/Demo/untracked.txt").exists());
		assertEquals("demo lib\n", AcRunner.read(new File(view, "vendor/demo_lib/README")));
		// The clean script stays in the ac folder after the run, and no autotoolsbak backup is
		// left behind.
		assertTrue(new File(view, "autotools/ac/CleanScriptFile.sh").exists());
		assertFalse(new File(view, "autotools/autotoolsbak").exists());
	}
}
