package repo.api;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import utils.Console;
import utils.ConsoleException;

public class RepoClient implements RepoApi {

  private String repoPath = "repo";

  /**
   * Only a path naming an existing regular file replaces the default. A directory or a missing
   * path keeps "repo", which is looked up on PATH when the script runs.
   */
  public RepoClient(String arepoPath) {
    File file = new File(arepoPath);
    if (file.isFile() && file.exists()) {
      repoPath = arepoPath;
    }
  }

  /**
   * Initializes a repo manifest.
   *
   * 1. Generate init scripts:
   *
   * #!/bin/sh
   * cd $workingDir
   * repo init -u $url -m $manifest
   *
   * 2. Run the shell scripts.
   *
   * @param workingDir working directory of manifest.
   * @param url url of the manifest git.
   * @param manifest name of manifest.
   * @param product product name used in the script file name.
   * @return a tuple of (Succeeded, Error Message).
   */
  @Override
  public Status Init(String workingDir, String url, String manifest, String product) {
    File file = new File(workingDir);
    if (!file.exists()) {
      file.mkdirs();
    }
    // Every character other than a letter, digit, underscore, dot or hyphen becomes "_", so the
    // product name stays one file-name segment. For example, "my app/v2" gives "my_app_v2".
    // Products that differ only in replaced characters share one script file. A null product
    // throws NullPointerException.
    String tmpScriptFile = "/local/tmp/" + product.replaceAll("[^\\w.-]", "_") + "_tmpInitRepoScript.sh";
    File scriptFile = new File(tmpScriptFile);
    if (scriptFile.exists()) {
      scriptFile.delete();
    }

    String[] lines = {
        "#!/bin/sh",
        "cd " + shellQuote(workingDir),
        shellQuote(repoPath) + " init -u " + shellQuote(url) + " -m " + shellQuote(manifest)
    };
    String cmdChmod = "chmod +x " + tmpScriptFile;

    try {
      // The writer is closed before chmod and the run, so the script is complete on disk when the
      // shell reads it.
      PrintWriter foStream = new PrintWriter(new FileWriter(tmpScriptFile));
      for (int i = 0; i < lines.length; ++i) {
        foStream.println(lines[i]);
      }
      foStream.close();
      Console.run(cmdChmod);
      Console.run(tmpScriptFile, true, false);
    } catch (IOException exception) {
      return new Status(false, "Repo init IOException:" + exception.getMessage());
    } catch (ConsoleException exception) {
      return new Status(false, "Repo init ConsoleException:" + exception.getMessage());
    }

    return new Status(true, "OK");
  }

  /**
   * Syncs all repositories of a repo manifest.
   *
   * 1. Generate sync scripts:
   *
   * #!/bin/sh
   * cd $workingDir
   * /usr/bin/time repo sync 2>&1
   * echo $? >$workingDir/autotools/ac/repostat.log
   *
   * 2. Run the shell scripts.
   *
   * @param workingDir working directory of manifest.
   * @param product product name used in the script file name.
   * @return a tuple of (Succeeded, Error Message).
   */
  @Override
  public Status Sync(String workingDir, String product) {
    // Unlike Init, a missing working directory is an error here and is not created.
    File file = new File(workingDir);
    if (!file.exists()) {
      return new Status(false, "workingDir '" + workingDir + "' doesn't exists");
    }

    String tmpSyncScriptFile = "/local/tmp/" + product.replaceAll("[^\\w.-]", "_") + "_tmpSyncRepo.sh";
    File tmpSyncFile = new File(tmpSyncScriptFile);
    if (tmpSyncFile.exists()) {
      tmpSyncFile.delete();
    }

    String[] lines = {
        "#!/bin/sh",
        "cd " + shellQuote(workingDir),
        "/usr/bin/time " + shellQuote(repoPath) + " sync 2>&1",
        "echo $? >" + shellQuote(workingDir + "/autotools/ac/repostat.log")
    };
    String cmdChmod = "chmod +x " + tmpSyncScriptFile;
    try {
      PrintWriter ofStream = new PrintWriter(new FileWriter(tmpSyncScriptFile));
      for (int i = 0; i < lines.length; ++i) {
        ofStream.println(lines[i]);
      }
      ofStream.close();
      Console.run(cmdChmod);
      Console.run(tmpSyncScriptFile + " 2>&1", true, false);
    } catch (IOException e) {
      return new Status(false, "repo sync IOException:" + e.getMessage());
    } catch (ConsoleException e) {
      return new Status(false, "repo sync ConsoleException:" + e.getMessage());
    }

    return new Status(true, "OK");
  }

  /**
   * Syncs a single repository of a manifest.
   *
   * 1. Generate sync scripts:
   *
   * #!/bin/sh
   * cd $workingDir
   * repo sync $repositoryPath 2>&1
   *
   * 2. Run the shell scripts.
   *
   * @param workingDir working directory of manifest.
   * @param repositoryPath path of the repository to sync.
   * @param product product name used in the script file name.
   * @return a tuple of (Succeeded, Error Message).
   */
  @Override
  public Status Sync(String workingDir, String repositoryPath, String product) {
    File file = new File(workingDir);
    if (!file.exists()) {
      return new Status(false, "workingDir '" + workingDir + "' doesn't exists");
    }

    String tmpSyncScriptFile = "/local/tmp/" + product.replaceAll("[^\\w.-]", "_") + "_tmpRepositorySyncRepo.sh";
    File tmpSyncFile = new File(tmpSyncScriptFile);
    if (tmpSyncFile.exists()) {
      tmpSyncFile.delete();
    }

    String[] lines = {
        "#!/bin/sh",
        "cd " + shellQuote(workingDir),
        shellQuote(repoPath) + " sync " + shellQuote(repositoryPath) + " 2>&1"
    };
    String cmdChmod = "chmod +x " + tmpSyncScriptFile;
    try {
      PrintWriter ofStream = new PrintWriter(new FileWriter(tmpSyncScriptFile));
      for (int i = 0; i < lines.length; ++i) {
        ofStream.println(lines[i]);
      }
      ofStream.close();
      Console.run(cmdChmod, true);
      Console.run(tmpSyncScriptFile + " 2>&1", true, false);
    } catch (IOException e) {
      return new Status(false, "repo sync IOException:" + e.getMessage());
    } catch (ConsoleException e) {
      return new Status(false, "repo sync ConsoleException:" + e.getMessage());
    }

    return new Status(true, "OK");
  }

  @Override
  public Status Clean(String workingDir) {
    File file = new File(workingDir);
    if (!file.exists()) {
      return new Status(false, "workingDir '" + workingDir + "' doesn't exists");
    }
    // The script is named by process id and thread id rather than by product, so concurrent cleans
    // from different threads or processes never write the same file.
    String tmpResetAllScriptFile = "/local/tmp/tmpResetAll_" + ProcessHandle.current().pid() + "_" + Thread.currentThread().getId() + ".sh";
    File tmpResetAllFile = new File(tmpResetAllScriptFile);
    if (tmpResetAllFile.exists()) {
      tmpResetAllFile.delete();
    }
    String lines[] = {
        "#!/bin/sh",
        "cd " + shellQuote(workingDir),
        shellQuote(repoPath) + " forall -c git clean -f -d"
    };
    String cmdChmod = "chmod +x " + tmpResetAllScriptFile;
    try {
      PrintWriter ofStream = new PrintWriter(new FileWriter(tmpResetAllScriptFile));
      for (int i = 0; i < lines.length; ++i) {
        ofStream.println(lines[i]);
      }
      ofStream.close();
      Console.run(cmdChmod);
      Console.run(tmpResetAllScriptFile, true, false);
      // Reached only when both runs return normally, so an exception leaves the script behind.
      tmpResetAllFile.delete();
    } catch (IOException e) {
      return new Status(false, "repo resetall IOException:" + e.getMessage());
    } catch (ConsoleException e) {
      return new Status(false, "repo resetall ConsoleException:" + e.getMessage());
    }
    return new Status(true, "OK");
  }

  /**
   * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
   * quote, reopen), so the shell sees one literal word. For example, it's becomes 'it'\''s'. A
   * null value throws NullPointerException.
   */
  private static String shellQuote(String value) {
    return "'" + value.replace("'", "'\\''") + "'";
  }

}
