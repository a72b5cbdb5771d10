/*
 * Implements VeltazoApi by shelling out to the git command line through Console.run. Each method
 * builds one git command string, runs it, and turns an IOException or ConsoleException into a
 * failed Status; LsType returns null instead. Most commands pass --git-dir=<path>/.git and
 * --work-tree=<path>, so git acts on that repository no matter what the process's current
 * directory is. The methods keep no shared state. The only cross-call is Checkout, which runs
 * Clean and resetHead before switching branches.
 */
package veltazo.wrapper;

import java.io.File;
import java.io.IOException;

import utils.Console;
import utils.ConsoleException;

/**
 * Implementation of java git function wrapper by java git cli.
 *
 */
public class VeltazoCli implements VeltazoApi {

  /**
   * Not implemented.
   */
  @Override
  public Status Init(String repository_dir) {
    // Callers always get a failed Status here, with no filesystem or git side effects.
    return new Status(false, "not implemented");
  }

  @Override
  public Status Clone(String url, String repository_dir) {
      // Unlike the other commands, clone runs without --git-dir or --work-tree, because the target
      // repository does not exist yet.
      String cmdClone = "git clone " + url + " " + repository_dir;
      try {
        String res = Console.run(cmdClone, true, true);
        // Success is judged by whether repository_dir/.git now exists as a directory, not by how
        // the command finished. On failure, the text returned by Console.run becomes the Status
        // message.
        if (!new File(repository_dir + "/.git").isDirectory()) {
          return new Status(false, res);
        }
      } catch (IOException exception) {
        return new Status(false, exception.getMessage());
      } catch (ConsoleException exception) {
        return new Status(false, exception.getMessage());
      }
      return new Status(true, "OK");
  }

   @Override
   public Status Add(String workingProjectPath, String path, String file) {
      File workingProjectDir = new File(workingProjectPath);
      // A path that is missing or is a regular file fails fast with a descriptive Status, so git
      // is never invoked.
      if (!workingProjectDir.isDirectory() || !workingProjectDir.exists()) {
        return new Status(false,
                  "illegal working project path while adding:" + workingProjectPath);
      }
      // path and file are joined with no separator between them, so path must end with one. For
      // example, path "src/" and file "A.java" stage "src/A.java".
      String cmdAdd = "git --git-dir=" + workingProjectPath + "/.git" +
                        " --work-tree=" + workingProjectPath + " add " + path + file;
      try {
        Console.run(cmdAdd, true, false);
      } catch (IOException exception) {
        return new Status(false, exception.getMessage());
      } catch (ConsoleException exception) {
        return new Status(false, exception.getMessage());
      }
      return new Status(true, "OK");
    }

  /**
   * Spaces in the commit message are replaced by '-'.
   */
  @Override
  public Status Commit(String workingProjectPath, String message) {
    File file = new File(workingProjectPath);
    if (!file.isDirectory() || !file.exists()) {
      return new Status(false,
                        "illegal working project path while commiting:" + workingProjectPath);
    }
    message = message.replace(" ", "-");
    // The "-a" flag stages modifications to already tracked files before committing. Files that
    // were never added still need a prior Add call.
    String cmdCommit = "git  --git-dir=" + workingProjectPath + "/.git " + " --work-tree=" +
        workingProjectPath + " commit -a -m " + message;
    try {
      Console.run(cmdCommit, true, false);
    } catch (IOException exception) {
      return new Status(false, exception.getMessage());
    } catch (ConsoleException exception) {
      return new Status(false, exception.getMessage());
    }
    return new Status(true, "OK");
  }

  @Override
  public Status Push(String workingProjectPath) {
    File file = new File(workingProjectPath);
    if (!file.isDirectory() || !file.exists()) {
      return new Status(false,
                        "illegal working project path while pushing:" + workingProjectPath);
    }
    // Unlike the later methods, Add, Commit and Push check that the directory exists before
    // building the command.
    String cmdPush = "git  --git-dir=" + workingProjectPath + "/.git" + " --work-tree=" +
        workingProjectPath + " push ";
    try {
      Console.run(cmdPush, true, true);
    } catch (IOException exception) {
      return new Status(false, exception.getMessage());
    } catch (ConsoleException exception) {
      return new Status(false, exception.getMessage());
    }
    return new Status(true, "OK");
  }

  @Override
  public String[] LsType(String workingProjectPath, String type) {
    // type is inserted verbatim as the git subcommand, so "branch" runs "git ... branch -l" and
    // "tag" runs "git ... tag -l".
    String lsCmd = "git  --git-dir=" + workingProjectPath + "/.git " +
                 " --work-tree=" + workingProjectPath + " " + type + " -l";
    String res;
    try {
      res = Console.run(lsCmd, true, true);
    } catch (IOException exception) {
      return null;
    } catch (ConsoleException exception) {
      return null;
    }
    // Output is split on newlines, so "master\ndev" yields two entries. Each entry keeps any
    // leading marker git prints, such as "* " on the current branch. Empty or null output gives
    // null, the same value used for errors.
    return (res != null && !res.isEmpty()) ? res.split("\n") : null;
  }

  @Override
  public Status Fetch(String workingProjectPath) {
    String lsCmd = "git  --git-dir=" + workingProjectPath + "/.git " +
                 " --work-tree=" + workingProjectPath + " " + "fetch";
    String res;
    try {
      res = Console.run(lsCmd, true, true);
      // Any returned text, whatever its content, turns the result into a failure. Only a fetch
      // that prints nothing reports success.
      if (res.length() != 0) {
        return new Status(false, "error happened during fetching");
      }
    } catch (IOException exception) {
      return new Status(false, "IOException in veltazo Fetch(" + workingProjectPath + 
                                    "):" + exception.getMessage());
    } catch (ConsoleException exception) {
      return new Status(false, "IOException in veltazo Fetch(" + workingProjectPath + 
                                      "):" + exception.getMessage());
    }
    return new Status(true, "OK");
  }

  @Override
  public Status Pull(String workingProjectPath) {
    String pullCmd = "git  --git-dir=" + workingProjectPath + "/.git " +
                 " --work-tree=" + workingProjectPath + " " + "pull";
    try {
      Console.run(pullCmd, true, true);
    } catch (IOException exception) {
      return new Status(false, "IOException in veltazo Pull(" + workingProjectPath + 
                               "):" + exception.getMessage());
    } catch (ConsoleException exception) {
      return new Status(false, "IOException in veltazo Pull(" + workingProjectPath + 
                               "):" + exception.getMessage());
    }
    return new Status(true, "OK");
  }

  @Override
  public Status Pull(String workingProjectPath, String branch) {
    // Pulls the given branch from the remote named "jgs", which must already be configured in the
    // repository. The no-argument Pull uses the branch's configured upstream instead.
    String pullCmd = "git  --git-dir=" + workingProjectPath + "/.git " +
                 " --work-tree=" + workingProjectPath + " " + "pull jgs " + branch;
    try {
      Console.run(pullCmd, true, true);
    } catch (IOException exception) {
      return new Status(false, "IOException in veltazo Pull(" + workingProjectPath + 
                               "):" + exception.getMessage());
    } catch (ConsoleException exception) {
      return new Status(false, "IOException in veltazo Pull(" + workingProjectPath + 
                               "):" + exception.getMessage());
    }
    return new Status(true, "OK");
  }

  @Override
  public Status Checkout(String workingProjectPath, String branch) {
    String checkoutCmd = "git  --git-dir=" + workingProjectPath + "/.git " +
                 " --work-tree=" + workingProjectPath + " " + "checkout " + branch;
    try {
      // Clean removes untracked files and directories, then resetHead discards tracked changes, so
      // local edits cannot block the checkout. Their returned Status values are not checked; only
      // an exception from the checkout command itself produces a failed result.
      Clean(workingProjectPath);
      resetHead(workingProjectPath);
      Console.run(checkoutCmd, true, true);
    } catch (IOException exception) {
      return new Status(false, "IOException in veltazo checkout(" + workingProjectPath + 
                                    "):" + exception.getMessage());
    } catch (ConsoleException exception) {
      return new Status(false, "IOException in veltazo checkout(" + workingProjectPath + 
                                    "):" + exception.getMessage());
    }
    return new Status(true, "OK");
  }

  @Override
  public Status Clean(String workingProjectPath) {
    // The -d flag also removes untracked directories, and -f is needed for git to delete anything
    // at all. Ignored files are left in place because -x is not passed.
    String cleanCmd = "git  --git-dir=" + workingProjectPath + "/.git " +
                      " --work-tree=" + workingProjectPath + " " + "clean -df";
    try {
      Console.run(cleanCmd, true, true);
    } catch (IOException exception) {
      return new Status(false, "IOException in veltazo clean(" + workingProjectPath + 
                                    "):" + exception.getMessage());
    } catch (ConsoleException exception) {
      return new Status(false, "IOException in veltazo clean(" + workingProjectPath + 
                                    "):" + exception.getMessage());
    }
    return new Status(true, "OK");
  }

  @Override
  public Status FetchTags(String workingProjectPath) {
    // Fetches tags only from the remote named "jgs", matching the two-argument Pull.
    String fetchTagsCmd = "git  --git-dir=" + workingProjectPath + "/.git " +
                      " --work-tree=" + workingProjectPath + " " + "fetch jgs --tags";
    try {
      Console.run(fetchTagsCmd, true, true);
    } catch (IOException exception) {
      return new Status(false, "IOException in veltazo FetchTags(" + workingProjectPath + 
                                    "):" + exception.getMessage());
    } catch (ConsoleException exception) {
      return new Status(false, "IOException in veltazo FetchTags(" + workingProjectPath + 
                                    "):" + exception.getMessage());
    }
    return new Status(true, "OK");
  }

  @Override
  public Status resetHead(String workingProjectPath) {
    // This throws away all staged and unstaged changes to tracked files. Untracked files are left
    // alone, which is why Checkout pairs it with Clean.
    String resetHeadCmd = "git  --git-dir=" + workingProjectPath + "/.git " +
                      " --work-tree=" + workingProjectPath + " " + "reset --hard HEAD";
    try {
      Console.run(resetHeadCmd, true, true);
    } catch (IOException exception) {
      return new Status(false, "IOException in veltazo resetHead(" + workingProjectPath + 
                                    "):" + exception.getMessage());
    } catch (ConsoleException exception) {
      return new Status(false, "IOException in veltazo resetHead(" + workingProjectPath + 
                                    "):" + exception.getMessage());
    }
    return new Status(true, "OK");
  }




}
