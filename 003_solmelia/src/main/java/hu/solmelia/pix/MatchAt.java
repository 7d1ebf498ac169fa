package hu.solmelia.pix;

import java.util.List;

/** A match result with its score and position. */
public class MatchAt {
	public boolean found;
	public int match;
	public int x, y;
	
	public MatchAt () {
	}
	
	public MatchAt (MatchAt as) {
		this.found = as.found;
		this.match = as.match;
		this.x = as.x;
		this.y = as.y;
	}
	
	int d2 (MatchAt at) {
		int dx = x - at.x;
		int dy = y - at.y;
		return dx*dx + dy*dy;
	}
	
	/**
	 * Gets the best match among those which are not farther than d2.
	 * @param all all matches
	 * @param d2 max length^2
	 */
	MatchAt getTopMatch (List<MatchAt> all, int d2) {
		MatchAt found = null;
		for (MatchAt at : all) {
			// Skips itself by identity, and any match whose squared distance exceeds d2.
			if (at == this || d2 (at) > d2)   // too far 
				continue;
			if (found == null)
				found = at;
			else if (at.match > found.match)
				found = at;
		}	
		return found;
	}
}
