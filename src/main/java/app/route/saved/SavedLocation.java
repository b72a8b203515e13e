/*
 * One saved place with its database row id and save timestamp; the id is reassigned when the row
 * is reinserted after an undo.
 */
package app.route.saved;

public class SavedLocation {

  public long id;

  public long timestamp;

  public SavedPlace location;

  public SavedLocation(long pId, long pTimestamp, SavedPlace pLocation) {
    id = pId;
    timestamp = pTimestamp;
    location = pLocation;
  }

  public long getTimestamp() {
    return timestamp;
  }
}
