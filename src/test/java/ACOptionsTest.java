/*
 * Checks how AC answers its command line. With no argument or with -help it shows the help text. A
 * wrong target, a missing -config or a bad option value is refused with code 2, and the tests also
 * check what the run log records.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import testing.AcRunner;

/**
 * Help, wrong command lines and the run log of AC.
 */
public class ACOptionsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Lays out only view/autotools/ac with a copy of Help.txt. The runs here need nothing more,
	 * and the config files they name never exist.
	 */
	private File acDir() throws Exception {
		File dir = new File(tmp.getRoot(), "view/autotools/ac");
		dir.mkdirs();
		Files.copy(new File(AcRunner.BASE, "src/main/resources/Help.txt").toPath(), new File(dir, "Help.txt").toPath());
		return dir;
	}

	@Test
	public void noArgumentShowsGeneralHelp() throws Exception {
		AcRunner.Result r = AcRunner.run(acDir());
		assertEquals(0, r.code);
		assertTrue(r.out, r.out.contains("-config <file>"));
		assertTrue(r.out, !r.out.contains("Begin General"));
	}

	@Test
	public void helpOptionAfterTargetShowsHelp() throws Exception {
		AcRunner.Result r = AcRunner.run(acDir(), "perso", "-config", "c.xml", "-help");
		assertEquals(0, r.code);
		assertTrue(r.out, r.out.contains("-sync <vNNNN|latest|current_version>"));
	}

	@Test
	public void badTargetIsRefusedAndLogged() throws Exception {
		File dir = acDir();
		AcRunner.Result r = AcRunner.run(dir, "build", "-config", "x.xml");
		assertEquals(2, r.code);
		assertTrue(r.out, r.out.contains("Wrong argument : the 1st para must be maincode or perso"));
		// Even a refused run writes a log, holding the full command line and the error.
		String log = AcRunner.log(dir);
		assertTrue(log, log.contains("Launch autocompile build -config x.xml"));
		assertTrue(log, log.contains("Wrong argument : the 1st para must be maincode or perso"));
	}

	@Test
	public void missingConfigIsRefused() throws Exception {
		File dir = acDir();
		AcRunner.Result r = AcRunner.run(dir, "perso");
		assertEquals(2, r.code);
		assertTrue(r.out, r.out.contains("Wrong argument : must point the config file"));
		assertTrue(AcRunner.log(dir).contains("Perso generation with autocompile aborted"));
	}

	@Test
	public void badOptionValuesAreRefused() throws Exception {
		File dir = acDir();
		AcRunner.Result r = AcRunner.run(dir, "perso", "-config", "c.xml", "-clean", "none");
		assertEquals(2, r.code);
		assertTrue(r.out, r.out.contains("Wrong argument : -clean none"));
		// 1234 matches none of the -sync forms the help lists: vNNNN, latest or current_version.
		r = AcRunner.run(dir, "perso", "-config", "c.xml", "-sync", "1234");
		assertEquals(2, r.code);
		assertTrue(r.out, r.out.contains("Wrong argument : -sync 1234"));
		// -fast is not an option AC knows, so the message names the unknown argument.
		r = AcRunner.run(dir, "perso", "-config", "c.xml", "-fast");
		assertEquals(2, r.code);
		assertTrue(r.out, r.out.contains("argument is: -fast"));
	}
}
