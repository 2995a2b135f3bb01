/*
 * Records a request for an image slot together with Client.currentTime at creation; requestQueue
 * is one static list shared by every request.
 */
package app.geometry;

import app.core.ObjectList;
import app.effects.Client;

public class ImageRequest {
	public long timestamp;
	public static ObjectList requestQueue = new ObjectList("ImageRequest vecImageRequest");
	public int slot;

	public ImageRequest(int slot) {
		this.slot = slot;
		this.timestamp = Client.currentTime;
	}
}
