/*
 * Turns a residue string into one value per position, using a 128-entry table indexed by character
 * code, and then optionally smooths the values. The constructor sizes the table and calls the
 * subclass's setValues. That call runs before the subclass constructor body, so setValues can fill
 * only the table, while name, window and scale are set afterwards. analyze uppercases the input
 * and picks one of three methods: raw lookup, a running average over mWindow, or a chain of median
 * filters.
 */
package com.rentalix.sa.structure;

public abstract class SmoothingFilter implements SequenceAnalyzer
{
	public static final int	RAW_DATA = 1, RUNNING_AVERAGE = 2, MEDIAN_SIEVE = 3;

	String					mName;
	int						mFilterMethod = RUNNING_AVERAGE;
	int						mWindow;
	double					mGraphMin = 0.0;
	double					mGraphMax = 0.0;
	double					mCutoff = 0.0;

	double[]				mValues;


	// subclasses need to set description strings, window & scale
	abstract void setValues();


	public SmoothingFilter(int method)
	{
		setFilterMethod(method);

		createValueArray();
		setValues();
	}


	public void setFilterMethod(int m)
	{
		mFilterMethod = m;
	}


	public String getName()
	{
		return mName;
	}


	public double getGraphMin()
	{
		return mGraphMin;
	}


	public double getGraphMax()
	{
		return mGraphMax;
	}


	public double getGraphCutoff()
	{
		return mCutoff;
	}


	public double[] analyze(String seq)
	{
		String picture = seq.toUpperCase();
		// Returned as is when mFilterMethod matches none of the three constants.
		double[] graphics = new double[]
		{ 0.0, 1.0 };

		switch (mFilterMethod)
		{
		case RAW_DATA:
			graphics = rawData(picture);
			break;
		case RUNNING_AVERAGE:
			graphics = runningAverage(picture);
			break;
		case MEDIAN_SIEVE:
			graphics = medianSieve(picture);
			break;
		}
		return graphics;
	}


	protected void createValueArray()
	{
		// init array
		mValues = new double[128];
		for (int i = 0; i < 128; i++)
		{
			mValues[i] = 0.0;
		}
	}


	private double[] rawData(String seq)
	{
		int length = seq.length();
		char[] chars = seq.toCharArray();
		double[] data = new double[length];

		for (int i = 0; i < chars.length; i++)
		{
			data[i] = mValues[chars[i]];
		}

		return data;
	}


	private double[] runningAverage(String seq)
	{
		int length = seq.length();
		// Both smoothers return null below two windows; for example, window 9 needs at least 18
		// residues.
		if (length < (2 * mWindow))
		{
			// too short to analize
			return null;
		}

		char[] chars = seq.toCharArray();
		double[] graphics = new double[length];
		double baseValue, total = 0;
		for (int i = 0; i < mWindow; i++)
		{
			total += mValues[chars[i]];
		}
		// Each mean is placed at the window's middle, mWindow/2. With window 6 and length 12, the
		// averages fill indices 3 to 9, leaving three zeros in front and two behind.
		graphics[mWindow / 2] = total / mWindow;

		// The first and last half-window positions stay 0.0. The loop runs up to the final full
		// window, which starts at length - mWindow.
		int a, b, max = length - mWindow;
		for (int i = 1; i <= max; i++)
		{
			// drop the residue leaving the window, add the one entering it
			a = chars[i - 1];
			baseValue = mValues[a];
			total -= baseValue;

			b = chars[i + mWindow - 1];
			baseValue = mValues[b];
			total += baseValue;

			graphics[i + (mWindow / 2)] = total / mWindow;
		}

		return graphics;
	}


	private double[] medianSieve(String pic)
	{
		int length = pic.length();
		if (length < (2 * mWindow))
		{
			// too short to analyze
			return null;
		}

		char[] seq = pic.toCharArray();
		double[] windows = new double[length];
		for (int i = 0; i < seq.length; i++)
		{
			windows[i] = mValues[seq[i]];
		}

		// Passes run for n = 2 up to mWindow, and each one is a (2n-1)-point median over the
		// previous pass's output.
		for (int i = 2; i <= mWindow; i++)
		{
			windows = sieve(windows, i);
		}
		// Each pass returns an array 2(n-1) longer than its input, and the next pass reads all of
		// it. Only the first length entries are kept; for example, length 20 with window 3 grows
		// to 22, then to 26.
		double[] temp = new double[length];
		for (int i = 0; i < length; i++)
		{
			temp[i] = windows[i];
		}
		return temp;
	}


	// 2N-1 point Median filter
	private double[] sieve(double[] array, int n)
	{
		int i, length = array.length;
		int pad = n - 1;
		double[] data = new double[length + (2 * pad)];

		for (i = length - 1; i >= 0; i--)
		{
			data[pad + i] = array[i];
		}
		for (i = 0; i < pad; i++)
		{
			// padd beginning & end with 0s
			data[pad + length + i] = 0.0;
			data[i] = 0.0;
		}

		double[] temp;
		int width = (2 * n) - 1;
		// Writing data[i] in place does no harm, because every later window starts above i. Entry
		// i ends as the median of input positions i-(n-1) through i+(n-1), with zeros past either
		// end.
		for (i = 0; i < length; i++)
		{
			temp = new double[width];
			for (int j = 0; j < width; j++)
			{
				temp[j] = data[i + j];
			}
			sort(temp);
			// After sorting, index n-1 is the middle of the 2n-1 values; for example, index 2 of 5
			// when n is 3.
			data[i] = temp[n - 1];
		}
		return data;
	}


	private void sort(double[] x)
	{
		// Heapsort, ascending: it builds the heap from the last parent down to the root, then
		// keeps swapping the maximum to the end and shrinking the heap.
		int i, index = x.length;

		for (i = index / 2; i > 0; --i)
		{
			downheap(x, i, index);
		}
		do
		{
			double temp = x[0];
			x[0] = x[index - 1];
			x[index - 1] = temp;
			index--;
			downheap(x, 1, index);
		}
		while (index > 1);
	}


	private void downheap(double[] x, int k, int index)
	{
		// k is 1-based, so element k sits at x[k-1] and its children are 2k and 2k+1. The larger
		// child moves up until temp is no smaller than it.
		double temp = x[k - 1];
		int j;
		while (k <= (index / 2))
		{
			j = k + k;
			if ((j < index) && (x[j - 1] < x[j]))
			{
				j++;
			}
			if (temp >= x[j - 1])
			{
				break;
			}
			x[k - 1] = x[j - 1];
			k = j;
		}
		x[k - 1] = temp;
	}
}
