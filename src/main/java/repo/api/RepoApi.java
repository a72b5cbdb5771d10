package repo.api;

/**
 * Wrapper of the repo tool.
 *
 */
public interface RepoApi {


  /**
   * Status of a repo operation.
   */
  public static class Status {
    /**
     * Per the methods' doc, status is the success flag and message carries the error text.
     */
    public boolean status;
    public String message;

    /**
     * Fields are public and not final; callers read them directly after each call.
     */
    public Status(boolean status, String message) {
      this.status = status;
      this.message = message;
    }
  }

  /**
   * Initializes a repo manifest in a working directory.
   *
   * cmd: repo init -u url -m manifest
   *
   * @param workingDir working directory of manifest.
   * @param url url of the manifest git.
   * @param manifest name of manifest.
   * @param product product name used in the script file name.
   * @return a tuple of (Succeeded, Error Message).
   */
  public Status Init(String workingDir, String url, String manifest, String product);

  /**
   * Syncs all repositories of a repo manifest.
   *
   * cmd: repo sync
   *
   * @param workingDir working directory of manifest.
   * @param product product name used in the script file name.
   * @return a tuple of (Succeeded, Error Message).
   */
  public Status Sync(String workingDir, String product);

  /**
   * Syncs a single repository of a repo manifest.
   *
   * cmd: repo sync repositoryPath
   *
   * @param workingDir working directory of manifest.
   * @param repositoryPath path of the repository to sync.
   * @param product product name used in the script file name.
   * @return a tuple of (Succeeded, Error Message).
   */
  public Status Sync(String workingDir, String repositoryPath, String product);

  /**
   * Cleans the untracked files of all repositories of a repo manifest.
   *
   * cmd: repo forall -c git clean -f -d
   *
   * @param workingDir working directory of manifest.
   * @return a tuple of (Succeeded, Error Message).
   */
  public Status Clean(String workingDir);


}
