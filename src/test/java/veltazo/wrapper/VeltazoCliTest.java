/*
 * Tests VeltazoCli, a VeltazoApi, by running its git actions on local repositories built with
 * AcRunner.sh. setUp writes a git configuration with a user and a "master" default branch, points
 * AcRunner.ENV at it, then builds a bare "remote.git" and a clone "other" holding a README on
 * master tagged v1 and a "feature" branch with feature.txt, all pushed. Each test clones into
 * "local" and checks the result with git commands run by inLocal or inOther. tearDown clears
 * AcRunner.ENV, so the setting does not reach other tests.
 */
package veltazo.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
 * VeltazoCli against local git repositories, the remote being a bare repository.
 */
public class VeltazoCliTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * One VeltazoCli per test; each test reads the boolean status and message of the returned
	 * Status.
	 */
	private VeltazoApi git = new VeltazoCli();
	private File bare;
	private File other;
	/**
	 * Only a path: the folder does not exist until a test clones into it.
	 */
	private String local;

	@Before
	public void setUp() throws Exception {
		File config = tmp.newFile("gitconfig");
		Files.write(config.toPath(), "[user]\n\tname = T\n\temail = t@localhost\n[init]\n\tdefaultBranch = master\n".getBytes());
		AcRunner.ENV.put("GIT_CONFIG_GLOBAL", config.getPath());
		bare = new File(tmp.getRoot(), "remote.git");
		other = new File(tmp.getRoot(), "other");
		AcRunner.sh(tmp.getRoot(), "git init -q --bare remote.git && git clone -q remote.git other 2>/dev/null && cd other"
			+ " && echo readme > README && git add README && git commit -qm first && git tag v1"
			+ " && git checkout -qb feature && echo f > feature.txt && git add feature.txt && git commit -qm feature"
			+ " && git push -q --tags origin master feature && git checkout -q master");
		local = new File(tmp.getRoot(), "local").getPath();
	}

	@After
	public void tearDown() {
		AcRunner.ENV.clear();
	}

	private String inOther(String command) throws Exception {
		return AcRunner.sh(other, command);
	}

	private String inLocal(String command) throws Exception {
		// Trimmed so single-line git output compares without its line end.
		return AcRunner.sh(new File(local), command).trim();
	}

	@Test
	public void cloneMakesTheRepository() {
		assertTrue(git.Clone(bare.getPath(), local).status);
		assertTrue(new File(local, "README").exists());
		// Cloning from a repository that does not exist gives a false status rather than an
		// exception.
		assertFalse(git.Clone(tmp.getRoot() + "/missing.git", tmp.getRoot() + "/bad").status);
	}

	@Test
	public void addCommitAndPush() throws Exception {
		git.Clone(bare.getPath(), local);
		inLocal("git config user.name T && git config user.email t@localhost");
		Files.write(new File(local, "new.txt").toPath(), "new\n".getBytes());
		assertTrue(git.Add(local, "", "new.txt").status);
		assertTrue(git.Commit(local, "add new file").status);
		// The commit message comes out with hyphens in place of spaces.
		assertEquals("add-new-file", inLocal("git log -1 --format=%s -- new.txt"));
		assertTrue(git.Push(local).status);
		assertEquals("add-new-file", AcRunner.sh(bare, "git log -1 --format=%s master").trim());
	}

	@Test
	public void lsTypeListsBranchesAndTags() throws Exception {
		git.Clone(bare.getPath(), local);
		inLocal("git branch feature origin/feature");
		// Branch lines keep git's layout, with "* " marking the current branch; a folder that is
		// not a repository gives null.
		assertArrayEquals(new String[] {"  feature", "* master"}, git.LsType(local, "branch"));
		assertArrayEquals(new String[] {"v1"}, git.LsType(local, "tag"));
		assertNull(git.LsType(tmp.newFolder("plain").getPath(), "branch"));
	}

	@Test
	public void fetchAndPullBringRemoteCommits() throws Exception {
		git.Clone(bare.getPath(), local);
		// Adds a second remote named "jgs" pointing at the same bare repository.
		inLocal("git remote add jgs " + bare);
		inOther("echo 1 > pulled.txt && git add pulled.txt && git commit -qm one && git push -q origin master");
		assertTrue(git.Fetch(local).status);
		assertEquals(inOther("git rev-parse HEAD").trim(), inLocal("git rev-parse origin/master"));
		assertTrue(git.Pull(local).status);
		assertTrue(new File(local, "pulled.txt").exists());
		inOther("echo 2 > jgs.txt && git add jgs.txt && git commit -qm two && git push -q origin master");
		assertTrue(git.Pull(local, "master").status);
		assertTrue(new File(local, "jgs.txt").exists());
		// Checks the files landed only in "local" and not in AcRunner.BASE.
		assertFalse(new File(AcRunner.BASE, "pulled.txt").exists());
		assertFalse(new File(AcRunner.BASE, "README").exists());
	}

	@Test
	public void checkoutCleansResetsAndFetchTags() throws Exception {
		git.Clone(bare.getPath(), local);
		inLocal("git remote add jgs " + bare);
		Files.write(new File(local, "junk.txt").toPath(), "junk\n".getBytes());
		Files.write(new File(local, "README").toPath(), "changed\n".getBytes());
		// Checkout removes the untracked junk.txt and restores the changed README before switching
		// to "feature".
		assertTrue(git.Checkout(local, "feature").status);
		assertFalse(new File(local, "junk.txt").exists());
		assertTrue(new File(local, "feature.txt").exists());
		assertEquals("feature", inLocal("git rev-parse --abbrev-ref HEAD"));
		assertEquals("readme", inLocal("cat README"));
		inOther("git tag v2 && git push -q origin v2");
		assertTrue(git.FetchTags(local).status);
		// v2 was pushed from "other" after the clone, so it arrives only through FetchTags.
		assertEquals("v1\nv2", inLocal("git tag -l"));
	}

	@Test
	public void illegalPathIsRefused() {
		String path = tmp.getRoot() + "/none";
		// A path that does not exist is refused by Add, Commit and Push alike, each with the same
		// message start.
		VeltazoApi.Status[] all = {git.Add(path, "", "a"), git.Commit(path, "m"), git.Push(path)};
		for (VeltazoApi.Status status : all) {
			assertFalse(status.status);
			assertTrue(status.message, status.message.startsWith("illegal working project path"));
		}
	}
}
