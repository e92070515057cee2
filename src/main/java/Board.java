/*
 * Keeps a 7-column by 6-row match-three grid, indexed gems[x][y], in static fields that every
 * Board instance shares, together with score, hammers and the hint position. setDifficulty picks
 * the colour count, resets score and hammers and deals a board with no ready-made runs of three.
 * trySwap accepts a swap only when wouldMatch reports a run; wouldMatch swaps in place, counts
 * runs with markMatches without scoring, then restores the grid from savedGems. markMatches with
 * apply set also adds score and hammers, and findHint looks for one swap that would form a run.
 */
import java.util.Random;

public class Board {

	public static int[][] gems = new int[7][6];
	public static int[][] savedGems = new int[7][6];
	public static int[][] matched = new int[7][6];
	public static int[] lowestClearedRow = new int[7];
	public static int[] topRowGems = new int[7];
	public static int colorCount;
	public static int hintX;
	public static int hintY;
	public static int level = 1;
	public static int score = 0;
	public static int hammers = 3;
	public static Random random = new Random();

	public Board() {
		setDifficulty(1);
	}

	public static int randomGem(int bounds) {
		// Masking gives an unsigned 32-bit value, and multiplying by bounds then shifting right 32
		// scales it to 0..bounds-1; for example, a raw value of 2^31 with bounds 8 gives 4.
		return (int) ((random.nextInt() & 0xffffffffL) * bounds >> 32);
	}

	/**
	 * Level 1 gives 8 colours, level 2 gives 9 and any other value 10; the parameter shadows the
	 * static level field, which this method leaves unchanged.
	 */
	public void setDifficulty(int level) {
		if (level == 1) {
			colorCount = 8;
		} else if (level == 2) {
			colorCount = 9;
		} else {
			colorCount = 10;
		}

		score = 0;
		hammers = 3;
		generateBoard();
	}

	public void refillTopRow() {
		for (int x = 0; x < 7; ++x) {
			topRowGems[x] = randomGem(colorCount);
		}
	}

	public int nextGem() {
		return randomGem(colorCount);
	}

	public int trySwap(int x1, int y1, int x2, int y2) {
		// Picking the same cell twice spends a hammer and marks only that cell in matched; with no
		// hammers left no other branch fits, so 0 is returned.
		if (x1 == x2 && y1 == y2 && hammers > 0) {
			matched[x1][y1] = 1;
			--hammers;
			return 1;
		} else if (x1 == x2 && y2 == y1 + 1 && wouldMatch(x1, y1, x2, y2) != 0) {
			// Codes 2 to 5 name the neighbour as y+1, y-1, x+1 and x-1 in turn; each wouldMatch
			// call also rewrites matched for the trial swap.
			return 2;
		} else if (x1 == x2 && y2 == y1 - 1 && wouldMatch(x1, y1, x2, y2) != 0) {
			return 3;
		} else if (y1 == y2 && x2 == x1 + 1 && wouldMatch(x1, y1, x2, y2) != 0) {
			return 4;
		} else if (y1 == y2 && x2 == x1 - 1 && wouldMatch(x1, y1, x2, y2) != 0) {
			return 5;
		} else {
			return 0;
		}
	}

	public void generateBoard() {
		int count = 0;
		int replaced = 1;
		int previous = 0;

		for (int x = 0; x < 7; ++x) {
			for (int y = 0; y < 6; ++y) {
				gems[x][y] = randomGem(colorCount);
				matched[x][y] = 0;
			}
		}

		// Rerolling a gem can form a new run, also on the other axis, so the column and row passes
		// repeat until a pass changes nothing.
		while (replaced != 0) {

			replaced = 0;

			for (int x = 0; x < 7; ++x) {
				previous = 0;
				count = 0;

				for (int y = 0; y < 6; ++y) {
					if (previous != gems[x][y]) {
						previous = gems[x][y];
						count = 1;
					} else if (++count == 3) {
						// count starts at 0 with previous 0, so equal colours 3,3,3 at y 0 to 2
						// count 1, 2, 3 and the gem at y 2 is rerolled; counting restarts at 1
						// from the new gem.
						gems[x][y] = randomGem(colorCount);
						replaced = 1;
						count = 1;
						previous = gems[x][y];
					}
				}
			}

			for (int y = 0; y < 6; ++y) {
				previous = 0;
				count = 0;

				for (int x = 0; x < 7; ++x) {
					if (previous != gems[x][y]) {
						previous = gems[x][y];
						count = 1;
					} else if (++count == 3) {
						gems[x][y] = randomGem(colorCount);
						replaced = 1;
						count = 1;
						previous = gems[x][y];
					}
				}
			}
		}
	}

	public int findHint() {
		int base = 0;
		int x = 0;

		// Any hammer in stock returns 111 and leaves hintX and hintY unchanged.
		if (hammers > 0) {
			return 111;
		}

		// Rows are scanned first for codes 1 to 8, then columns for 9 to 16, and hintX, hintY name
		// the gem to move; for example, gems[0][2], gems[2][2] and gems[1][1] all 4 return 1 with
		// hint (1,1).
		for (int y = 0; y < 6; ++y) {

			for (x = 0; x < 7; ++x) {
				if (x < 5) {
					if (gems[x + 2][y] == gems[x][y]) {
						if (y > 0 && gems[x + 1][y - 1] == gems[x][y]) {
							hintX = x + 1;
							hintY = y - 1;
							return base + 1;
						}

						if (y < 5 && gems[x + 1][y + 1] == gems[x][y]) {
							hintX = x + 1;
							hintY = y + 1;
							return base + 2;
						}
					}

					if (gems[x + 1][y] == gems[x][y]) {
						if (y > 0 && gems[x + 2][y - 1] == gems[x][y]) {
							hintX = x + 2;
							hintY = y - 1;
							return base + 3;
						}

						if (y < 5 && gems[x + 2][y + 1] == gems[x][y]) {
							hintX = x + 2;
							hintY = y + 1;
							return base + 4;
						}
					}

					if (gems[x + 1][y] == gems[x + 2][y]) {
						if (y > 0 && gems[x][y - 1] == gems[x + 1][y]) {
							hintX = x;
							hintY = y - 1;
							return base + 5;
						}

						if (y < 5 && gems[x][y + 1] == gems[x + 1][y]) {
							hintX = x;
							hintY = y + 1;
							return base + 6;
						}
					}
				}

				if (x < 4) {
					if (gems[x + 1][y] == gems[x][y] && gems[x + 3][y] == gems[x][y]) {
						hintX = x + 3;
						hintY = y;
						return base + 7;
					}

					if (gems[x + 2][y] == gems[x][y] && gems[x + 3][y] == gems[x][y]) {
						hintX = x;
						hintY = y;
						return base + 8;
					}
				}
			}
		}

		base = 8;

		for (x = 0; x < 7; ++x) {

			for (int y = 0; y < 6; ++y) {

				if (y < 4) {
					if (gems[x][y + 2] == gems[x][y]) {
						if (x > 0 && gems[x - 1][y + 1] == gems[x][y]) {
							hintX = x - 1;
							hintY = y + 1;
							return base + 1;
						}

						if (x < 6 && gems[x + 1][y + 1] == gems[x][y]) {
							hintX = x + 1;
							hintY = y + 1;
							return base + 2;
						}
					}

					if (gems[x][y + 1] == gems[x][y]) {
						if (x > 0 && gems[x - 1][y + 2] == gems[x][y]) {
							hintX = x - 1;
							hintY = y + 2;
							return base + 3;
						}

						if (x < 6 && gems[x + 1][y + 2] == gems[x][y]) {
							hintX = x + 1;
							hintY = y + 2;
							return base + 4;
						}
					}

					if (gems[x][y + 1] == gems[x][y + 2]) {
						if (x > 0 && gems[x - 1][y] == gems[x][y + 1]) {
							hintX = x - 1;
							hintY = y;
							return base + 5;
						}

						if (x < 6 && gems[x + 1][y] == gems[x][y + 1]) {
							hintX = x + 1;
							hintY = y;
							return base + 6;
						}
					}
				}

				if (y < 3) {
					if (gems[x][y + 1] == gems[x][y] && gems[x][y + 3] == gems[x][y]) {
						hintX = x;
						hintY = y + 3;
						return base + 7;
					}

					if (gems[x][y + 2] == gems[x][y] && gems[x][y + 3] == gems[x][y]) {
						hintX = x;
						hintY = y;
						return base + 8;
					}
				}
			}
		}

		hintX = -1;
		hintY = -1;

		return 0;
	}

	/**
	 * Adjacency and range are not checked here; matched is left describing the swapped board even
	 * after gems is restored.
	 */
	public int wouldMatch(int x1, int y1, int x2, int y2) {

		for (int x = 0; x < 7; ++x) {
			for (int y = 0; y < 6; ++y) {
				savedGems[x][y] = gems[x][y];
			}
		}

		int temp = gems[x1][y1];
		gems[x1][y1] = gems[x2][y2];
		gems[x2][y2] = temp;

		int matchCount = markMatches(0, false);

		int retValue = 1;

		if (matchCount == 0) {
			retValue = 0;
		}

		for (int x = 0; x < 7; ++x) {
			for (int y = 0; y < 6; ++y) {
				gems[x][y] = savedGems[x][y];
			}
		}

		return retValue;
	}

	/**
	 * Each run of 3 or more scores 30 plus 50 per extra gem, so 3 gives 30, 4 gives 80 and 5 gives
	 * 130; matchCount adds run lengths, so a gem in both a row and a column run counts twice.
	 */
	public int markMatches(int multiplier, boolean apply) {
		int newScore = 0;
		int matchCount = 0;

		int count = 0;
		int start = 0;
		int previous = 0;

		for (int x = 0; x < 7; ++x) {
			for (int y = 0; y < 6; ++y) {
				matched[x][y] = 0;
			}
		}

		for (int x = 0; x < 7; ++x) {
			count = 0;
			// previous starts at -1, not 0, so a run of colour 0 at the top of a column is still
			// counted.
			previous = -1;
			start = 0;

			for (int y = 0; y < 6; ++y) {
				if (previous != gems[x][y]) {
					if (count >= 3) {
						for (int z = start; z < y; ++z) {
							matched[x][z] = 1;
						}

						newScore += 30 + (count - 3) * 50;
						matchCount += count;
					}

					start = y;
					previous = gems[x][y];
					count = 1;
				} else {
					++count;
				}

			}

			// A run that reaches the last row is never closed inside the loop, so it is scored
			// here.
			if (count >= 3) {
				for (int z = start; z < 6; ++z) {
					matched[x][z] = 1;
				}

				newScore += 30 + (count - 3) * 50;
				matchCount += count;
			}

		}

		for (int y = 0; y < 6; ++y) {
			count = 0;
			previous = -1;
			start = 0;

			for (int x = 0; x < 7; ++x) {
				if (previous != gems[x][y]) {
					if (count >= 3) {
						for (int z = start; z < x; ++z) {
							matched[z][y] = 1;
						}

						newScore += 30 + (count - 3) * 50;
						matchCount += count;
					}

					start = x;
					previous = gems[x][y];
					count = 1;
				} else {
					++count;
				}
			}

			if (count >= 3) {
				for (int z = start; z < 7; ++z) {
					matched[z][y] = 1;
				}

				newScore += 30 + (count - 3) * 50;
				matchCount += count;
			}

		}

		if (apply) {
			score += newScore;

			if (score > 9999) {
				score = 9999;
			}

			// Each matched gem beyond 3 earns a hammer, capped at 3; for example, one run of 4
			// adds 1, and two crossing runs of 3 (matchCount 6) add 3.
			if (matchCount > 3) {
				hammers += matchCount - 3;

				if (hammers > 3) {
					hammers = 3;
				}
			}
		}

		return matchCount;
	}

}
