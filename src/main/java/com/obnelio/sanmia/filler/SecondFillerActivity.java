package com.obnelio.sanmia.filler;

import android.app.Activity;
import android.os.Bundle;

import com.yl.frame.R;

import java.util.Date;

public class SecondFillerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses a layout from the com.yl.frame R class; the call follows super.onCreate so the
		// window is set up first.
		setContentView(R.layout.mfztbz_com_obnelio_sanmia_baxhmd3_activity_abowdjl295);
	}
	/**
	 * Check order of returns from clock.
	 */
	void checkClockOrder() {
		// The wall clock can be moved back by a system time change, so beforeTime can exceed a
		// later reading.
		long beforeTime = System.currentTimeMillis();
		// Each branch takes its own clock reading. A reading equal to beforeTime in the first test
		// does not guarantee equality in the second.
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
	public static void printHello(String[] argv) {
		// argv is never read, so any array, including null, is accepted.
		System.out.println("Hello"); //$NON-NLS-1$
	}
	/**
	 * Check order of returns from clock.
	 */
	void checkClockOrderTwo() {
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
	public static void printHelloTwo(String[] argv) {
		System.out.println("Hello"); //$NON-NLS-1$
	}
	/**
	 * Returns the current date.
	 * 
	 * @return the current date
	 */
	Date currentDate() {
		// A new Date is built per call; changing the returned object affects no other caller.
		return new Date();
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
	 * Returns the current date.
	 * 
	 * @return the current date
	 */
	Date currentDateTwo() {
		return new Date();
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
	 * Returns the current date.
	 * 
	 * @return the current date
	 */
	Date currentDateFour() {
		return new Date();
	}
	/**
	 * Always throws a RuntimeException wrapping a checked exception.
	 */
	void throwWrappedFailure() {
		// The exception thrown here is always caught just below, so control never reaches the end
		// of the method.
		try {
			throw new Exception("Failed"); //$NON-NLS-1$
		} catch (Exception cause) {
			// The checked Exception with message "Failed" becomes the cause of an unchecked
			// RuntimeException, so no throws clause is needed.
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
	 * Always throws a RuntimeException wrapping a checked exception.
	 */
	void throwWrappedFailureTwo() {
		try {
			// Callers can catch RuntimeException and read the message "Failed" from its cause.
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
	Date currentDateFive() {
		// Precision is one millisecond, so calls in the same millisecond give equal values.
		return new Date();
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
	Date currentDateSix() {
		return new Date();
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
	 * Prints a greeting.
	 * 
	 * @param argv
	 *            the arguments
	 */
	public static void printHelloFour(String[] argv) {
		System.out.println("Hello"); //$NON-NLS-1$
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
	void checkClockOrderFive() {
		// With beforeTime 1000, a second reading of 1000 and a third of 1001, neither of the first
		// two tests holds and the last branch prints.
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
	Date currentDateEight() {
		return new Date();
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
	Date currentDateEleven() {
		return new Date();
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
	 * Returns the current date.
	 * 
	 * @return the current date
	 */
	Date currentDateTwelve() {
		return new Date();
	}
	/**
	 * Returns the current date.
	 * 
	 * @return the current date
	 */
	Date currentDateThirteen() {
		return new Date();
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
	 * Returns the current date.
	 * 
	 * @return the current date
	 */
	Date currentDateFourteen() {
		return new Date();
	}
	/**
	 * Returns the current date.
	 * 
	 * @return the current date
	 */
	Date currentDateFifteen() {
		return new Date();
	}
	/**
	 * Returns the current date.
	 * 
	 * @return the current date
	 */
	Date currentDateSixteen() {
		return new Date();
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
	public static void printHelloSix(String[] argv) {
		System.out.println("Hello"); //$NON-NLS-1$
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
	 * Always throws a RuntimeException wrapping a checked exception.
	 */
	void throwWrappedFailureNine() {
		try {
			throw new Exception("Failed"); //$NON-NLS-1$
		} catch (Exception cause) {
			throw new RuntimeException(cause);
		}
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
	 * Always throws a RuntimeException wrapping a checked exception.
	 */
	void throwWrappedFailureTen() {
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
	 * Always throws a RuntimeException wrapping a checked exception.
	 */
	void throwWrappedFailureEleven() {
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
	public static void printHelloEight(String[] argv) {
		System.out.println("Hello"); //$NON-NLS-1$
	}
	/** Does nothing at all. */
	void spinIdle() {
		// The loop counts a local variable from 0 to 9 with an empty body, leaving no trace
		// outside the method.
		for (int cntr = 0; cntr < 10; cntr++) {
		}
	}
	/** Does nothing at all. */
	void spinIdleTwo() {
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
