/*
 * Runs a perso generation of AC on a freshly laid demo view and checks the customisation files it
 * puts in the view, the secu configuration and secu file it writes, and its cleanup of old run
 * logs. The other tests rebuild perso.zip from a changed copy of the perso folder, or point -custo
 * at a missing zip. This shows which gaps refuse the run with code 2 and which ones the run goes
 * through.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import testing.AcRunner;

/**
 * Custo processing, the secu file and the run log of a perso run on the stand-in view.
 */
public class ACCustoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void persoRunProcessesCustoWritesSecuFileAndLog() throws Exception {
		File ac = AcRunner.layView(tmp.getRoot());
		File view = ac.getParentFile().getParentFile();
		File logDir = new File(ac, "log");
		logDir.mkdirs();
		// Of the two log fixtures, the older one is dated back 5 days (5 × 24 × 3600 × 1000 =
		// 432,000,000 ms), so the run must delete only that one.
		File oldLog = new File(logDir, "autocompile_20200101at10h00.log");
		File newLog = new File(logDir, "autocompile_20200102at10h00.log");
		oldLog.createNewFile();
		newLog.createNewFile();
		oldLog.setLastModified(System.currentTimeMillis() - 5L * 24 * 3600 * 1000);

		AcRunner.Result r = AcRunner.run(ac, "perso", "-config", "config_demo.xml");
		assertEquals(r.out, 0, r.code);

		assertTrue(new File(view, "procedures/isdm_sys_properties.plf").exists());
		assertTrue(new File(view, "procedures/plf/isdm_Launcher.plf").exists());
		// isdm_sys_properties.plf must end up in procedures/ itself, not under procedures/plf/
		// with the other plf files.
		assertFalse(new File(view, "procedures/plf/isdm_sys_properties.plf").exists());
		assertTrue(new File(view, "custores/apns-conf.xml").exists());
		assertTrue(new File(view, "packages/apps/JrdLauncher/res/xml/jrd_default_workspace.xml").exists());
		assertEquals("perso power off charging icon\n", AcRunner.read(new File(view, "custores/logo/hvga/poweroff_charging.png")));
		assertTrue(new File(view, "custores/cacerts/operator.cer").exists());
		assertTrue(new File(view, "procedures/ringtones_customization/ringtones.mk").exists());
		String audios = utils.Console.run("unzip -l " + new File(view, "custores/Audios/audios.zip"), false, true);
		assertTrue(audios, audios.contains("demo_ring.ogg"));
		String thirty = AcRunner.read(new File(view, "procedures/zz_thirty_app.mk"));
		assertTrue(thirty, thirty.contains("\nZZ_THIRTY_APP :=  Notes.apk\nGMS_APP :=  GmsCore.apk\n"));
		// The preload info file must begin with a byte order mark, U+FEFF.
		assertEquals("\ufeffperso preload info\n", AcRunner.read(new File(view, "custores/preloadinfo.txt")));
		assertTrue(new File(view, "custores/fonts/demo.ttf").exists());
		assertEquals("perso user manual\n", AcRunner.read(new File(view, "custores/UserManual/user_manual_en.pdf")));

		String conf = AcRunner.read(new File(ac, "secuconf.txt"));
		// secuconf.txt is checked as lines starting with ';', each followed by its value line, in
		// the order AC writes them.
		assertTrue(conf, conf.startsWith(";Conf version\n20\n;bin version\nSDEMO0100A00\n"));
		assertTrue(conf, conf.contains(";LOCKN\nlock\n;LOCKNS\nfree\n;LOCKSP\nautolock\n"));
		assertTrue(conf, conf.contains(";Number CNTFAILURELOCKSIM\n9\n"));
		assertTrue(conf, conf.contains(";data config\nN_20801\nNS_2080112\nSIM_208011234567890\nSP_20801AB\nC_20801ABCD\nN-310260\nSPS_0F\nSIMS_1-4_1000_1999\n"));
		String mbn = AcRunner.read(new File(view, "secu/SDEMO0100A00.mbn"));
		assertTrue(mbn, mbn.contains("N-310260"));

		// AcRunner.log reads the log whose name sorts last, which the test expects to be this
		// run's own log, ending with the secu success line.
		String log = AcRunner.log(ac);
		assertTrue(log, log.trim().endsWith("Secu file SDEMO0100A00 generation succesfull"));
		assertFalse(oldLog.exists());
		assertTrue(newLog.exists());
	}

	@Test
	public void persoWithoutSmlIsRefused() throws Exception {
		File ac = AcRunner.layView(tmp.getRoot());
		File perso = tmp.newFolder("perso");
		AcRunner.copy(new File(AcRunner.BASE, "stubs/perso"), perso);
		new File(perso, "DEMO/ROOT/demo.sml").delete();
		// The old perso.zip is deleted before zipping, because zip would otherwise add to the
		// existing archive and keep the removed demo.sml in it.
		new File(ac, "perso.zip").delete();
		AcRunner.zip(perso, new File(ac, "perso.zip"));
		AcRunner.Result r = AcRunner.run(ac, "perso", "-config", "config_demo.xml");
		assertEquals(2, r.code);
		assertTrue(r.out, r.out.contains("No SML file found"));
	}

	@Test
	public void persoWithoutPowerOffChargingIconsRuns() throws Exception {
		File ac = AcRunner.layView(tmp.getRoot());
		File perso = tmp.newFolder("perso");
		AcRunner.copy(new File(AcRunner.BASE, "stubs/perso"), perso);
		// Without the poweroffcharging folder, the run must still succeed.
		AcRunner.sh(perso, "rm -r DEMO/ROOT/CUSTO/poweroffcharging");
		new File(ac, "perso.zip").delete();
		AcRunner.zip(perso, new File(ac, "perso.zip"));
		AcRunner.Result r = AcRunner.run(ac, "perso", "-config", "config_demo.xml");
		assertEquals(r.out, 0, r.code);
	}

	@Test
	public void missingCustoZipIsRefused() throws Exception {
		File ac = AcRunner.layView(tmp.getRoot());
		// The zip named by -custo does not exist in the ac folder, so the run must be refused.
		AcRunner.Result r = AcRunner.run(ac, "perso", "-config", "config_demo.xml", "-custo", "none.zip");
		assertEquals(2, r.code);
		assertTrue(r.out, r.out.contains("The zip file doesn't exists"));
	}
}
