package app.hr;

/** What reading a picked attachment gives: {@link FileOk} or {@link FailResult}. */
public abstract class FileResult {
}
