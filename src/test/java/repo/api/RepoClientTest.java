/*
 * Calls RepoClient directly through RepoApi against a local git server. It checks that init, full
 * sync, single-project sync and clean act on the view, and how a product name with a slash and a
 * missing view folder are handled.
 */
package repo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import testing.AcRunner;

/**
 * RepoClient drives the repo stand-in over a local git server.
 */
public class RepoClientTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		AcRunner.ENV.clear();
	}

	@Test
	public void syncOneProjectAndCleanAll() throws Exception {
		File server = AcRunner.gitServer(tmp.newFolder("server"));
		String view = tmp.newFolder("view").getPath();
		RepoApi client = new RepoClient(new File(AcRunner.BASE, "stubs/repo").getPath());
		// The manifest URL is a local path to the server's manifest repository.
		assertTrue(client.Init(view, server + "/sdd1/manifest.git", "demo-dev.xml", "demo").status);
		assertTrue(client.Sync(view, "demo").status);

		AcRunner.sh(new File(server, "work/demo_app"), "echo app > NEWS && git add NEWS && git commit -qm news && git push -q origin master");
		AcRunner.sh(new File(server, "work/demo_lib"), "echo lib > NEWS && git add NEWS && git commit -qm news && git push -q origin master");
		// Syncing only vendor/demo_lib must bring in its new commit and leave the app project
		// without its pushed NEWS.
		assertTrue(client.Sync(view, "vendor/demo_lib", "demo").status);
		assertTrue(new File(view, "vendor/demo_lib/NEWS").exists());
		assertFalse(new File(view, "packages/apps/Demo/NEWS").exists());

		new File(view, "packages/apps/Demo/junk.txt").createNewFile();
		new File(view, "vendor/demo_lib/junk").mkdirs();
		assertTrue(client.Clean(view).status);
		assertFalse(new File(view, "packages/apps/Demo/junk.txt").exists());
		assertFalse(new File(view, "vendor/demo_lib/junk").exists());
	}

	@Test
	public void initScriptOfProductWithSlashStaysInTmp() throws Exception {
		// With /bin/true as the repo command, Init succeeds only if the script named after the
		// product "demo/v2" can be written despite the slash.
		RepoApi.Status status = new RepoClient("/bin/true").Init(tmp.newFolder("v").getPath(), "url", "m.xml", "demo/v2");
		assertTrue(status.message, status.status);
	}

	@Test
	public void syncOfMissingFolderFails() {
		// A missing working folder is reported in the returned status, with no exception thrown.
		RepoApi.Status status = new RepoClient("repo").Sync("/nonexistent/view", "demo");
		assertFalse(status.status);
		assertTrue(status.message, status.message.contains("doesn't exists"));
	}
}
