/*
 * Runs AC as a child java process on a demo view laid out in a temporary folder, and checks the
 * files and messages of its perso and maincode builds, signing, teleweb upload and the pause for a
 * hand modification. Before each test, setUp lays a fresh view. A test may edit config_demo.xml
 * through config or set TELEWEB_ROOT in the shared AcRunner.ENV, then runs AC and checks its exit
 * code, its printed output and the files left under the view. Code 0 is expected for a completed
 * run and 2 for a refused one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testing.AcRunner;

/**
 * Build, sign, teleweb upload and the wait for a hand modification on the stand-in Android tree.
 */
public class ACBuildTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * All three folders are set anew before each test: ac is where AC runs, view is two levels
	 * above it, and product is the build output of the demo product.
	 */
	private File ac;
	private File view;
	private File product;

	@Before
	public void setUp() throws Exception {
		// layView returns root/demo/autotools/ac, so two getParentFile calls give root/demo, the
		// view root.
		ac = AcRunner.layView(tmp.getRoot());
		view = ac.getParentFile().getParentFile();
		product = new File(view, "out/target/product/demo");
	}

	@After
	public void tearDown() {
		// ENV is static and added to every child process, so without this a TELEWEB_ROOT set by
		// one test would reach every later run.
		AcRunner.ENV.clear();
	}

	/**
	 * Edits config_demo.xml in place with sed, replacing the first match of from on each line.
	 * from is read as a regular expression, and neither value may hold '|' or a single quote,
	 * since either would end the sed expression or its shell quoting.
	 */
	private void config(String from, String to) throws Exception {
		AcRunner.sh(ac, "sed -i 's|" + from + "|" + to + "|' config_demo.xml");
	}

	@Test
	public void persoBuildPacksAndSignsImages() throws Exception {
		AcRunner.Result r = AcRunner.run(ac, "perso", "-config", "config_demo.xml", "-build");
		assertEquals(r.out, 0, r.code);
		for (String image : new String[] {"custpack.img", "custpack_unsign.img", "secro.img", "secro_unsign.img", "logo.bin", "logo_unsign.bin"}) {
			assertTrue(image, new File(product, image).exists());
		}
		// custpack.img is listed as a tar archive, so its entry names carry a leading './'.
		String content = AcRunner.sh(product, "tar -tf custpack.img");
		assertTrue(content, content.contains("./custores/apns-conf.xml") && content.contains("./procedures/plf/isdm_Launcher.plf"));
		assertEquals("ro.build.tags=release-keys\n", AcRunner.read(new File(product, "custpack/build.prop")));
		// The build.prop inside the packed image must match the one in the custpack folder,
		// release-keys tag included.
		assertEquals("ro.build.tags=release-keys\n", AcRunner.sh(product, "tar -xOf custpack.img ./build.prop"));
		assertEquals("demo_password", AcRunner.read(new File(view, "vendor/jrdcom/build/tools/passwd.txt")));
		assertTrue(r.out, r.out.contains("releasekey is OK."));
	}

	@Test
	public void combinedBuildSignsSystemImage() throws Exception {
		config("<COMBINE_SYSTEM_CUSTPACK>0", "<COMBINE_SYSTEM_CUSTPACK>1");
		File teleweb = tmp.newFolder("teleweb");
		AcRunner.ENV.put("TELEWEB_ROOT", teleweb.getPath());
		// The first run finds no system.img in product, so the expected image is the one stored
		// under version v1A2B, the version named by the manifest link made on the next line.
		AcRunner.sh(teleweb, "mkdir -p demo_int/appli/v1A2B/flashtool && echo system of v1A2B > demo_int/appli/v1A2B/flashtool/system.img");
		AcRunner.sh(view, "mkdir .repo && ln -s manifests/int/demo_int/v1A2B.xml .repo/manifest.xml");
		AcRunner.Result r = AcRunner.run(ac, "perso", "-config", "config_demo.xml", "-build");
		assertEquals(r.out, 0, r.code);
		assertEquals("system of v1A2B\n", AcRunner.read(new File(view, "demo_wimdata/system.img")));
		// Once product holds its own system.img, the second run must copy that one instead of the
		// stored one.
		AcRunner.sh(product, "echo system of the main code > system.img");
		r = AcRunner.run(ac, "perso", "-config", "config_demo.xml", "-build");
		assertEquals(r.out, 0, r.code);
		assertEquals("system of the main code\n", AcRunner.read(new File(view, "demo_wimdata/system.img")));
		assertTrue(new File(product, "system_unsign.img").exists());
		assertFalse(new File(product, "custpack_unsign.img").exists());
		assertTrue(AcRunner.read(new File(product, "system.img")).startsWith("signed with release-keys"));
		assertTrue(new File(product, "checksum.txt").exists());
	}

	@Test
	public void missingLogoFailsTheBuild() throws Exception {
		// Deleting the logo.bin lines from the Makefile stops the build from making logo.bin,
		// which AC must report and refuse.
		AcRunner.sh(view, "sed -i '/logo.bin/d' Makefile");
		AcRunner.Result r = AcRunner.run(ac, "perso", "-config", "config_demo.xml", "-build");
		assertEquals(2, r.code);
		assertTrue(r.out, r.out.contains("logo.bin file has not been generated"));
	}

	@Test
	public void signErrorInLogFailsTheRun() throws Exception {
		// An empty MMI_PASSWORD must make the release key check print NOK and fail the run.
		config("<MMI_PASSWORD>demo_password</MMI_PASSWORD>", "<MMI_PASSWORD></MMI_PASSWORD>");
		AcRunner.Result r = AcRunner.run(ac, "perso", "-config", "config_demo.xml", "-build");
		assertEquals(2, r.code);
		assertTrue(r.out, r.out.contains("releasekey is NOK"));
	}

	@Test
	public void maincodeSignCopiesSignedImagesBack() throws Exception {
		AcRunner.Result r = AcRunner.run(ac, "maincode", "-config", "config_demo.xml", "-build", "-sign");
		assertEquals(r.out, 0, r.code);
		assertTrue(AcRunner.read(new File(product, "custpack.img")).startsWith("signed with release-keys"));
		assertTrue(AcRunner.read(new File(product, "checksum.txt")).contains("  custpack.img\n"));
	}

	@Test
	public void telewebUploadsImagesOnce() throws Exception {
		File teleweb = tmp.newFolder("teleweb");
		AcRunner.ENV.put("TELEWEB_ROOT", teleweb.getPath());
		AcRunner.Result r = AcRunner.run(ac, "perso", "-config", "config_demo.xml", "-build", "-teleweb", "demo_v1");
		assertEquals(r.out, 0, r.code);
		File uploaded = new File(teleweb, "demo_int/black/demo_v1");
		for (String image : new String[] {"CDEMO0100A00.mbn", "SDEMO0100A00.mbn", "LDEMO0100A00.mbn"}) {
			assertTrue(image, new File(uploaded, image).exists());
		}
		assertFalse(new File(product, "demo_v1").exists());
		// Uploading under the same name a second time is refused, because the target folder
		// already exists.
		r = AcRunner.run(ac, "perso", "-config", "config_demo.xml", "-build", "-teleweb", "demo_v1");
		assertEquals(2, r.code);
		assertTrue(r.out, r.out.contains("already exist!"));
	}

	@Test
	public void modifyWaitsForTheFlagFile() throws Exception {
		Process p = AcRunner.start(ac, "perso", "-config", "config_demo.xml", "-modify");
		// start leaves the output unread, so this thread drains it; without it AC could block on a
		// full pipe and never write the flag file.
		new Thread(() -> AcRunner.drain(p)).start();
		File flag = new File(ac, "modification_flag_file");
		// Polls up to 300 times at 100 ms, which gives AC at most 30 seconds to write the flag
		// file.
		for (int i = 0; i < 300 && !flag.exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue(flag.exists());
		// After half a second AC must still be waiting: alive, and with no secuconf.txt written
		// yet.
		Thread.sleep(500);
		assertTrue(p.isAlive());
		assertFalse(new File(ac, "secuconf.txt").exists());
		// Deleting the flag lets AC go on; it must then end within 60 seconds with code 0 and with
		// the secu file made.
		flag.delete();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		assertTrue(new File(view, "secu/SDEMO0100A00.mbn").exists());
	}
}
