import java.util.Random;

public class Board {

	public static int[][] gems = new int[7][6];
	public static int[][] savedGems = new int[7][6];
	public static int[][] matched = new int[7][6];
	public static int[] columnHeights = new int[7];
	public static int[] topRowGems = new int[7];
	public static int colorCount;
	public static int hintX;
	public static int hintY;
	public static int combo = 1;
	public static int score = 0;
	public static int moves = 3;
	public static Random random = new Random();

	public Board() {
		setDifficulty(1);
	}

	public static int randomGem(int bounds) {
		return (int) ((random.nextInt() & 0xffffffffL) * bounds >> 32);
	}

	public void setDifficulty(int level) {
		if (level == 1) {
			colorCount = 8;
		} else if (level == 2) {
			colorCount = 9;
		} else {
			colorCount = 10;
		}

		score = 0;
		moves = 3;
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
		if (x1 == x2 && y1 == y2 && moves > 0) {
			matched[x1][y1] = 1;
			--moves;
			return 1;
		} else if (x1 == x2 && y2 == y1 + 1 && wouldMatch(x1, y1, x2, y2) != 0) {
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
		int i = 0;
		int z = 1;
		int k = 0;
		int j = 0;

		for (int x = 0; x < 7; ++x) {
			for (int y = 0; y < 6; ++y) {
				gems[x][y] = randomGem(colorCount);
				matched[x][y] = 0;
			}
		}

		while (z != 0) {

			z = 0;

			for (int x = 0; x < 7; ++x) {
				k = 0;
				count = 0;

				for (int y = 0; y < 6; ++y) {
					if (k != gems[x][y]) {
						k = gems[x][y];
						count = 1;
					} else if (++count == 3) {
						gems[x][y] = randomGem(colorCount);
						z = 1;
						count = 1;
						k = gems[x][y];
					}
				}
			}

			for (int y = 0; y < 6; ++y) {
				k = 0;
				count = 0;

				for (int x = 0; x < 7; ++x) {
					if (k != gems[x][y]) {
						k = gems[x][y];
						count = 1;
					} else if (++count == 3) {
						gems[x][y] = randomGem(colorCount);
						z = 1;
						count = 1;
						k = gems[x][y];
					}
				}
			}
		}
	}

	public int findHint() {
		int z = 0;
		int h = 0;
		int x = 0;

		if (moves > 0) {
			return 111;
		}

		for (int y = 0; y < 6; ++y) {

			for (x = 0; x < 7; ++x) {
				if (x < 5) {
					if (gems[x + 2][y] == gems[x][y]) {
						if (y > 0 && gems[x + 1][y - 1] == gems[x][y]) {
							hintX = x + 1;
							hintY = y - 1;
							return z + 1;
						}

						if (y < 5 && gems[x + 1][y + 1] == gems[x][y]) {
							hintX = x + 1;
							hintY = y + 1;
							return z + 2;
						}
					}

					if (gems[x + 1][y] == gems[x][y]) {
						if (y > 0 && gems[x + 2][y - 1] == gems[x][y]) {
							hintX = x + 2;
							hintY = y - 1;
							return z + 3;
						}

						if (y < 5 && gems[x + 2][y + 1] == gems[x][y]) {
							hintX = x + 2;
							hintY = y + 1;
							return z + 4;
						}
					}

					if (gems[x + 1][y] == gems[x + 2][y]) {
						if (y > 0 && gems[x][y - 1] == gems[x + 1][y]) {
							hintX = x;
							hintY = y - 1;
							return z + 5;
						}

						if (y < 5 && gems[x][y + 1] == gems[x + 1][y]) {
							hintX = x;
							hintY = y + 1;
							return z + 6;
						}
					}
				}

				if (x < 4) {
					if (gems[x + 1][y] == gems[x][y] && gems[x + 3][y] == gems[x][y]) {
						hintX = x + 3;
						hintY = y;
						return z + 7;
					}

					if (gems[x + 2][y] == gems[x][y] && gems[x + 3][y] == gems[x][y]) {
						hintX = x;
						hintY = y;
						return z + 8;
					}
				}
			}
		}

		z = 8;

		for (x = 0; x < 7; ++x) {

			for (int y = 0; y < 6; ++y) {

				if (y < 4) {
					if (gems[x][y + 2] == gems[x][y]) {
						if (x > 0 && gems[x - 1][y + 1] == gems[x][y]) {
							hintX = x - 1;
							hintY = y + 1;
							return z + 1;
						}

						if (x < 6 && gems[x + 1][y + 1] == gems[x][y]) {
							hintX = x + 1;
							hintY = y + 1;
							return z + 2;
						}
					}

					if (gems[x][y + 1] == gems[x][y]) {
						if (x > 0 && gems[x - 1][y + 2] == gems[x][y]) {
							hintX = x - 1;
							hintY = y + 2;
							return z + 3;
						}

						if (x < 6 && gems[x + 1][y + 2] == gems[x][y]) {
							hintX = x + 1;
							hintY = y + 2;
							return z + 4;
						}
					}

					if (gems[x][y + 1] == gems[x][y + 2]) {
						if (x > 0 && gems[x - 1][y] == gems[x][y + 1]) {
							hintX = x - 1;
							hintY = y;
							return z + 5;
						}

						if (x < 6 && gems[x + 1][y] == gems[x][y + 1]) {
							hintX = x + 1;
							hintY = y;
							return z + 6;
						}
					}
				}

				if (y < 3) {
					if (gems[x][y + 1] == gems[x][y] && gems[x][y + 3] == gems[x][y]) {
						hintX = x;
						hintY = y + 3;
						return z + 7;
					}

					if (gems[x][y + 2] == gems[x][y] && gems[x][y + 3] == gems[x][y]) {
						hintX = x;
						hintY = y;
						return z + 8;
					}
				}
			}
		}

		hintX = -1;
		hintY = -1;

		return 0;
	}

	public int wouldMatch(int x1, int y1, int x2, int y2) {

		for (int x = 0; x < 7; ++x) {
			for (int y = 0; y < 6; ++y) {
				savedGems[x][y] = gems[x][y];
			}
		}

		int temp = gems[x1][y1];
		gems[x1][y1] = gems[x2][y2];
		gems[x2][y2] = temp;

		int num = markMatches(0, false);

		int retValue = 1;

		if (num == 0) {
			retValue = 0;
		}

		for (int x = 0; x < 7; ++x) {
			for (int y = 0; y < 6; ++y) {
				gems[x][y] = savedGems[x][y];
			}
		}

		return retValue;
	}

	public int markMatches(int multiplier, boolean apply) {
		int newScore = 0;
		int matchCount = 0;

		int p = 0;

		int count = 0;
		int start = 0;
		int num = 0;

		for (int x = 0; x < 7; ++x) {
			for (int y = 0; y < 6; ++y) {
				matched[x][y] = 0;
			}
		}

		for (int x = 0; x < 7; ++x) {
			count = 0;
			num = -1;
			start = 0;

			for (int y = 0; y < 6; ++y) {
				if (num != gems[x][y]) {
					if (count >= 3) {
						for (int z = start; z < y; ++z) {
							matched[x][z] = 1;
						}

						p = 30 + (count - 3) * 50;

						newScore += p;
						matchCount += count;
					}

					start = y;
					num = gems[x][y];
					count = 1;
				} else {
					++count;
				}

			}

			if (count >= 3) {
				for (int z = start; z < 6; ++z) {
					matched[x][z] = 1;
				}

				p = 30 + (count - 3) * 50;

				newScore += p;
				matchCount += count;
			}

		}

		for (int y = 0; y < 6; ++y) {
			count = 0;
			num = -1;
			start = 0;

			for (int x = 0; x < 7; ++x) {
				if (num != gems[x][y]) {
					if (count >= 3) {
						for (int z = start; z < x; ++z) {
							matched[z][y] = 1;
						}

						p = 30 + (count - 3) * 50;

						newScore += p;
						matchCount += count;
					}

					start = x;
					num = gems[x][y];
					count = 1;
				} else {
					++count;
				}
			}

			if (count >= 3) {
				for (int z = start; z < 7; ++z) {
					matched[z][y] = 1;
				}

				p = 30 + (count - 3) * 50;

				newScore += p;
				matchCount += count;
			}

		}

		if (apply) {
			score += newScore;

			if (score > 9999) {
				score = 9999;
			}

			if (matchCount > 3) {
				moves += matchCount - 3;

				if (moves > 3) {
					moves = 3;
				}
			}
		}

		return matchCount;
	}

}
