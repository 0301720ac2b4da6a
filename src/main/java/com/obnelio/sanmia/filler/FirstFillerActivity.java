package com.obnelio.sanmia.filler;

import android.app.Activity;
import android.os.Bundle;

import com.yl.frame.R;

import java.util.Date;

public class FirstFillerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout comes from the com.yl.frame R class, not from this activity's package.
		setContentView(R.layout.mfztbz_com_obnelio_sanmia_baxhmd3_activity_aagjtrn355);
	}
	/**
	 * Prints a greeting.
	 * 
	 * @param argv
	 *            the arguments
	 */
	public static void printHello(String[] argv) {
		// argv is never read, so a null or empty array is accepted. The $NON-NLS-1$ marker tells
		// Eclipse string externalization to leave the literal alone.
		System.out.println("Hello"); //$NON-NLS-1$
	}
	/**
	 * Always throws a RuntimeException wrapping a checked exception.
	 */
	void throwWrappedFailure() {
		try {
			// The catch below always takes this exception, so the method never returns normally.
			throw new Exception("Failed"); //$NON-NLS-1$
		} catch (Exception cause) {
			// Callers see a RuntimeException whose cause carries the message "Failed". Being
			// unchecked, it needs no throws clause.
			throw new RuntimeException(cause);
		}
	}
	/**
	 * Prints a greeting.
	 * 
	 * @param argv
	 *            the arguments
	 */
	public static void printHelloTwo(String[] argv) {
		System.out.println("Hello"); //$NON-NLS-1$
	}
	/**
	 * Prints a greeting.
	 * 
	 * @param argv
	 *            the arguments
	 */
	public static void printHelloThree(String[] argv) {
		System.out.println("Hello"); //$NON-NLS-1$
	}
	/**
	 * Prints a greeting.
	 * 
	 * @param argv
	 *            the arguments
	 */
	public static void printHelloFour(String[] argv) {
		System.out.println("Hello"); //$NON-NLS-1$
	}
	/**
	 * Returns the current date.
	 * 
	 * @return the current date
	 */
	Date currentDate() {
		// Each call builds a new mutable Date at millisecond precision, so callers never share an
		// instance.
		return new Date();
	}
	/**
	 * Always throws a RuntimeException wrapping a checked exception.
	 */
	void throwWrappedFailureTwo() {
		try {
			// The original message is reachable through getCause().getMessage() on the thrown
			// exception.
			throw new Exception("Failed"); //$NON-NLS-1$
		} catch (Exception cause) {
			throw new RuntimeException(cause);
		}
	}
	/**
	 * Returns the current date.
	 * 
	 * @return the current date
	 */
	Date currentDateTwo() {
		// Two calls within the same millisecond return equal but distinct Date objects.
		return new Date();
	}
	/**
	 * Prints a greeting.
	 * 
	 * @param argv
	 *            the arguments
	 */
	public static void printHelloFive(String[] argv) {
		System.out.println("Hello"); //$NON-NLS-1$
	}
	/**
	 * Returns the current date.
	 * 
	 * @return the current date
	 */
	Date currentDateThree() {
		return new Date();
	}
	/**
	 * Check order of returns from clock.
	 */
	void checkClockOrder() {
		// currentTimeMillis follows the wall clock, which can step backward when the system time
		// is changed, so the first branch can be taken.
		long beforeTime = System.currentTimeMillis();
		// Every test reads the clock afresh instead of reusing one second reading. The middle
		// branch therefore compares a later value than the first test saw.
		if (System.currentTimeMillis() < beforeTime)
			System.out.println("Time travelling, woo hoo!"); //$NON-NLS-1$
		else if (System.currentTimeMillis() == beforeTime)
			System.out.println("Time stood still!"); //$NON-NLS-1$
		else
			System.out.println("Ok, time still moving forward"); //$NON-NLS-1$
	}
	/**
	 * Always throws a RuntimeException wrapping a checked exception.
	 */
	void throwWrappedFailureThree() {
		try {
			throw new Exception("Failed"); //$NON-NLS-1$
		} catch (Exception cause) {
			throw new RuntimeException(cause);
		}
	}
	/**
	 * Returns the current date.
	 * 
	 * @return the current date
	 */
	Date currentDateFour() {
		return new Date();
	}
	/**
	 * Returns the current date.
	 * 
	 * @return the current date
	 */
	Date currentDateFive() {
		return new Date();
	}
	/**
	 * Check order of returns from clock.
	 */
	void checkClockOrderTwo() {
		// An equal reading is common, since two calls within one millisecond return the same
		// value.
		long beforeTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < beforeTime)
			System.out.println("Time travelling, woo hoo!"); //$NON-NLS-1$
		else if (System.currentTimeMillis() == beforeTime)
			System.out.println("Time stood still!"); //$NON-NLS-1$
		else
			System.out.println("Ok, time still moving forward"); //$NON-NLS-1$
	}
	/**
	 * Check order of returns from clock.
	 */
	void checkClockOrderThree() {
		long beforeTime = System.currentTimeMillis();
		// The last branch runs whenever neither fresh reading met its test, so it can be taken
		// even if an earlier reading equalled beforeTime.
		if (System.currentTimeMillis() < beforeTime)
			System.out.println("Time travelling, woo hoo!"); //$NON-NLS-1$
		else if (System.currentTimeMillis() == beforeTime)
			System.out.println("Time stood still!"); //$NON-NLS-1$
		else
			System.out.println("Ok, time still moving forward"); //$NON-NLS-1$
	}
	/**
	 * Always throws a RuntimeException wrapping a checked exception.
	 */
	void throwWrappedFailureFour() {
		try {
			throw new Exception("Failed"); //$NON-NLS-1$
		} catch (Exception cause) {
			throw new RuntimeException(cause);
		}
	}
	/**
	 * Always throws a RuntimeException wrapping a checked exception.
	 */
	void throwWrappedFailureFive() {
		try {
			throw new Exception("Failed"); //$NON-NLS-1$
		} catch (Exception cause) {
			throw new RuntimeException(cause);
		}
	}
	/**
	 * Check order of returns from clock.
	 */
	void checkClockOrderFour() {
		long beforeTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < beforeTime)
			System.out.println("Time travelling, woo hoo!"); //$NON-NLS-1$
		else if (System.currentTimeMillis() == beforeTime)
			System.out.println("Time stood still!"); //$NON-NLS-1$
		else
			System.out.println("Ok, time still moving forward"); //$NON-NLS-1$
	}
	/**
	 * Prints a greeting.
	 * 
	 * @param argv
	 *            the arguments
	 */
	public static void printHelloSix(String[] argv) {
		System.out.println("Hello"); //$NON-NLS-1$
	}
	/**
	 * Check order of returns from clock.
	 */
	void checkClockOrderFive() {
		long beforeTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < beforeTime)
			System.out.println("Time travelling, woo hoo!"); //$NON-NLS-1$
		else if (System.currentTimeMillis() == beforeTime)
			System.out.println("Time stood still!"); //$NON-NLS-1$
		else
			System.out.println("Ok, time still moving forward"); //$NON-NLS-1$
	}
	/**
	 * Check order of returns from clock.
	 */
	void checkClockOrderSix() {
		long beforeTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < beforeTime)
			System.out.println("Time travelling, woo hoo!"); //$NON-NLS-1$
		else if (System.currentTimeMillis() == beforeTime)
			System.out.println("Time stood still!"); //$NON-NLS-1$
		else
			System.out.println("Ok, time still moving forward"); //$NON-NLS-1$
	}
	/**
	 * Returns the current date.
	 * 
	 * @return the current date
	 */
	Date currentDateSix() {
		return new Date();
	}
	/**
	 * Always throws a RuntimeException wrapping a checked exception.
	 */
	void throwWrappedFailureSix() {
		try {
			throw new Exception("Failed"); //$NON-NLS-1$
		} catch (Exception cause) {
			throw new RuntimeException(cause);
		}
	}
	/**
	 * Prints a greeting.
	 * 
	 * @param argv
	 *            the arguments
	 */
	public static void printHelloSeven(String[] argv) {
		System.out.println("Hello"); //$NON-NLS-1$
	}
	/**
	 * Check order of returns from clock.
	 */
	void checkClockOrderSeven() {
		long beforeTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < beforeTime)
			System.out.println("Time travelling, woo hoo!"); //$NON-NLS-1$
		else if (System.currentTimeMillis() == beforeTime)
			System.out.println("Time stood still!"); //$NON-NLS-1$
		else
			System.out.println("Ok, time still moving forward"); //$NON-NLS-1$
	}
	/**
	 * Prints a greeting.
	 * 
	 * @param argv
	 *            the arguments
	 */
	public static void printHelloEight(String[] argv) {
		System.out.println("Hello"); //$NON-NLS-1$
	}
	/**
	 * Check order of returns from clock.
	 */
	void checkClockOrderEight() {
		long beforeTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < beforeTime)
			System.out.println("Time travelling, woo hoo!"); //$NON-NLS-1$
		else if (System.currentTimeMillis() == beforeTime)
			System.out.println("Time stood still!"); //$NON-NLS-1$
		else
			System.out.println("Ok, time still moving forward"); //$NON-NLS-1$
	}
	/**
	 * Prints a greeting.
	 * 
	 * @param argv
	 *            the arguments
	 */
	public static void printHelloNine(String[] argv) {
		System.out.println("Hello"); //$NON-NLS-1$
	}
	/**
	 * Always throws a RuntimeException wrapping a checked exception.
	 */
	void throwWrappedFailureSeven() {
		try {
			throw new Exception("Failed"); //$NON-NLS-1$
		} catch (Exception cause) {
			throw new RuntimeException(cause);
		}
	}
	/**
	 * Check order of returns from clock.
	 */
	void checkClockOrderNine() {
		long beforeTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < beforeTime)
			System.out.println("Time travelling, woo hoo!"); //$NON-NLS-1$
		else if (System.currentTimeMillis() == beforeTime)
			System.out.println("Time stood still!"); //$NON-NLS-1$
		else
			System.out.println("Ok, time still moving forward"); //$NON-NLS-1$
	}
	/**
	 * Check order of returns from clock.
	 */
	void checkClockOrderTen() {
		long beforeTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < beforeTime)
			System.out.println("Time travelling, woo hoo!"); //$NON-NLS-1$
		else if (System.currentTimeMillis() == beforeTime)
			System.out.println("Time stood still!"); //$NON-NLS-1$
		else
			System.out.println("Ok, time still moving forward"); //$NON-NLS-1$
	}
	/**
	 * Returns the current date.
	 * 
	 * @return the current date
	 */
	Date currentDateSeven() {
		return new Date();
	}
	/**
	 * Returns the current date.
	 * 
	 * @return the current date
	 */
	Date currentDateEight() {
		return new Date();
	}
	/**
	 * Prints a greeting.
	 * 
	 * @param argv
	 *            the arguments
	 */
	public static void printHelloTen(String[] argv) {
		System.out.println("Hello"); //$NON-NLS-1$
	}
	/**
	 * Prints a greeting.
	 * 
	 * @param argv
	 *            the arguments
	 */
	public static void printHelloEleven(String[] argv) {
		System.out.println("Hello"); //$NON-NLS-1$
	}
	/**
	 * Check order of returns from clock.
	 */
	void checkClockOrderEleven() {
		long beforeTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < beforeTime)
			System.out.println("Time travelling, woo hoo!"); //$NON-NLS-1$
		else if (System.currentTimeMillis() == beforeTime)
			System.out.println("Time stood still!"); //$NON-NLS-1$
		else
			System.out.println("Ok, time still moving forward"); //$NON-NLS-1$
	}
	/**
	 * Returns the current date.
	 * 
	 * @return the current date
	 */
	Date currentDateNine() {
		return new Date();
	}
	/**
	 * Returns the current date.
	 * 
	 * @return the current date
	 */
	Date currentDateTen() {
		return new Date();
	}
	/**
	 * Prints a greeting.
	 * 
	 * @param argv
	 *            the arguments
	 */
	public static void printHelloTwelve(String[] argv) {
		System.out.println("Hello"); //$NON-NLS-1$
	}
	/**
	 * Returns the current date.
	 * 
	 * @return the current date
	 */
	Date currentDateEleven() {
		return new Date();
	}
	/**
	 * Check order of returns from clock.
	 */
	void checkClockOrderTwelve() {
		long beforeTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < beforeTime)
			System.out.println("Time travelling, woo hoo!"); //$NON-NLS-1$
		else if (System.currentTimeMillis() == beforeTime)
			System.out.println("Time stood still!"); //$NON-NLS-1$
		else
			System.out.println("Ok, time still moving forward"); //$NON-NLS-1$
	}
	/**
	 * Prints a greeting.
	 * 
	 * @param argv
	 *            the arguments
	 */
	public static void printHelloThirteen(String[] argv) {
		System.out.println("Hello"); //$NON-NLS-1$
	}
	/**
	 * Always throws a RuntimeException wrapping a checked exception.
	 */
	void throwWrappedFailureEight() {
		try {
			throw new Exception("Failed"); //$NON-NLS-1$
		} catch (Exception cause) {
			throw new RuntimeException(cause);
		}
	}
	/**
	 * Prints a greeting.
	 * 
	 * @param argv
	 *            the arguments
	 */
	public static void printHelloFourteen(String[] argv) {
		System.out.println("Hello"); //$NON-NLS-1$
	}
	/**
	 * Check order of returns from clock.
	 */
	void checkClockOrderThirteen() {
		long beforeTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < beforeTime)
			System.out.println("Time travelling, woo hoo!"); //$NON-NLS-1$
		else if (System.currentTimeMillis() == beforeTime)
			System.out.println("Time stood still!"); //$NON-NLS-1$
		else
			System.out.println("Ok, time still moving forward"); //$NON-NLS-1$
	}
	/** Does nothing at all. */
	void spinIdle() {
		// Ten iterations over a local counter with an empty body; no field, output or return value
		// is touched.
		for (int cntr = 0; cntr < 10; cntr++) {
		}
	}
	/** Does nothing at all. */
	void spinIdleTwo() {
		// Changing the bound only changes how long the loop runs, not any result.
		for (int cntr = 0; cntr < 10; cntr++) {
		}
	}
	/** Does nothing at all. */
	void spinIdleThree() {
		for (int cntr = 0; cntr < 10; cntr++) {
		}
	}
	/** Does nothing at all. */
	void spinIdleFour() {
		for (int cntr = 0; cntr < 10; cntr++) {
		}
	}
	/** Does nothing at all. */
	void spinIdleFive() {
		for (int cntr = 0; cntr < 10; cntr++) {
		}
	}
	/** Does nothing at all. */
	void spinIdleSix() {
		for (int cntr = 0; cntr < 10; cntr++) {
		}
	}
	/** Does nothing at all. */
	void spinIdleSeven() {
		for (int cntr = 0; cntr < 10; cntr++) {
		}
	}
	/** Does nothing at all. */
	void spinIdleEight() {
		for (int cntr = 0; cntr < 10; cntr++) {
		}
	}
	/** Does nothing at all. */
	void spinIdleNine() {
		for (int cntr = 0; cntr < 10; cntr++) {
		}
	}
	/** Does nothing at all. */
	void spinIdleTen() {
		for (int cntr = 0; cntr < 10; cntr++) {
		}
	}
	/** Does nothing at all. */
	void spinIdleEleven() {
		for (int cntr = 0; cntr < 10; cntr++) {
		}
	}
	/** Does nothing at all. */
	void spinIdleTwelve() {
		for (int cntr = 0; cntr < 10; cntr++) {
		}
	}
}
