package veltazo.wrapper;

/**
 * Wrapper of java git functions.
 *
 */
public interface VeltazoApi {


  /**
   * Status of a java git operation.
   */
  public static class Status {
    /**
     * Check this flag before reading message, since a successful call carries no detail beyond
     * "OK".
     */
    public boolean status;
    /**
     * On failure this holds exception text, command output or a fixed explanation. It may be null
     * when an exception had no message. On success VeltazoCli always sets "OK".
     */
    public String message;

    /**
     * Plain holder with no validation. Both fields are public and may be changed after
     * construction.
     */
    public Status(boolean status, String message) {
      this.status = status;
      this.message = message;
    }
  }

  /**
   * Initializes a git repository.
   *
   * @param repository_dir path of the repository.
   * @return a tuple of (Succeeded, Error Message). Not implemented yet.
   */
  public Status Init(String repository_dir);

  /**
   * Clones a git repository to a target repository_dir.
   *
   * cmd: git clone $url $repositoryPath
   *
   * @param url url of the remote repository.
   * @param repository_dir local path of the cloned repository.
   * @return a tuple of (Succeeded, Error Message).
   */
  public Status Clone(String url, String repository_dir);

  /**
   * Adds new files into a git repository.
   *
   * cmd: git --git-dir=workingProjectPath/.git --work-tree=workingProjectPath add path file
   *
   * @param workingProjectPath path of the git repository, must be the root path of it.
   * @param path path of the added file.
   * @param file name of the file to be added.
   * @return a tuple of (Succeeded, Error Message).
   */
  public Status Add(String workingProjectPath, String path, String file);

  /**
   * Commits changes to a git repository.
   *
   * cmd: git --git-dir=workingProjectPath/.git --work-tree=workingProjectPath commit -a -m message
   *
   * @param workingProjectPath path of the git repository, must be the root path of it.
   * @param message commit message to be shown in the commit log.
   * @return a tuple of (Succeeded, Error Message).
   */
  public Status Commit(String workingProjectPath, String message);

  /**
   * Push all commits to a remote repository.
   *
   * cmd: git --git-dir=workingProjectPath/.git --work-tree=workingProjectPath push
   *
   * @param workingProjectPath path of the git repository, must be the root path of it.
   * @return a tuple of (Succeeded, Error Message).
   */
  public Status Push(String workingProjectPath);

  /**
   * List all branches or all tags of a git repository.
   *
   * cmd: git --git-dir=workingProjectPath/.git --work-tree=workingProjectPath type -l
   *
   * @param workingProjectPath path of the original git repository before repo sync i.e. without the
   * suffix of /.git.
   * @param type either 'branch' or 'tag'.
   * @return a list of branch names or tags names or null if error.
   */
  public String[] LsType(String workingProjectPath, String type);

  /**
   * Fetches the latest changes from the remote repository. Returns false if the fetch
   * printed any output.
   *
   * cmd: git --git-dir=workingProjectPath/.git --work-tree=workingProjectPath fetch
   *
   * @param workingProjectPath path of the git repository the original repository before repo sync
   * i.e. without the suffix of /.git.
   * @return a tuple of (Succeeded, Error Message).
   */
  public Status Fetch(String workingProjectPath);

  /**
   * Pulls the latest changes from the remote repository.
   *
   * cmd: git --git-dir=workingProjectPath/.git --work-tree=workingProjectPath pull
   *
   * @param workingProjectPath path of the original git repository before repo sync i.e. without the
   * suffix of /.git.
   * @return a tuple of (Succeeded, Error Message).
   */
  public Status Pull(String workingProjectPath);

  /**
   * Pulls the latest changes of a branch from the remote 'jgs'.
   *
   * cmd: git --git-dir=workingProjectPath/.git --work-tree=workingProjectPath pull jgs branch
   *
   * @param workingProjectPath path of the local git repository, must be the root path of it.
   * @param branch branch name.
   * @return a tuple of (Succeeded, Error Message).
   */
  public Status Pull(String workingProjectPath, String branch);

  /**
   * Cleans and resets a local repository, then checks out a branch.
   *
   * cmd: git --git-dir=workingProjectPath/.git --work-tree=workingProjectPath checkout branch
   *
   * @param workingProjectPath path of the local git repository, must be the root path of it.
   * @param branch branch name.
   * @return a tuple of (Succeeded, Error Message).
   */
  public Status Checkout(String workingProjectPath, String branch);

  /**
   * Cleans all uncommited files of a git repository.
   *
   * cmd: git --git-dir=workingProjectPath/.git --work-tree=workingProjectPath clean -df
   *
   * @param workingProjectPath path of the local git repository, must be the root path of it.
   * @return a tuple of (Succeeded, Error Message).
   */
  public Status Clean(String workingProjectPath);

  /**
   * Fetches all tags of a remote repository.
   *
   * cmd: git --git-dir=workingProjectPath/.git --work-tree=workingProjectPath fetch jgs --tags
   *
   * @param workingProjectPath path of the local git repository, must be the root path of it.
   * @return a tuple of (Succeeded, Error Message).
   */
  public Status FetchTags(String workingProjectPath);

  /**
   * Resets HEAD to the latest commit.
   *
   * cmd: git --git-dir=workingProjectPath/.git --work-tree=workingProjectPath reset --hard HEAD
   *
   * @param workingProjectPath path of the local git repository, must be the root path of it.
   * @return a tuple of (Succeeded, Error Message).
   */
  public Status resetHead(String workingProjectPath);


}
