/*
 * Fills the label fields with fixed English defaults. Labels 1, 6 and 7 are the texts of the info
 * overlay, and labels 4 and 5 each hold a {0} slot followed by a percent sign.
 */
package com.caltetor.client.android.ad.ui;

/**
 * The built-in labels. LocalizedStrings.getLabel(n) returns labeln.
 */
public final class DefaultTextResources extends LocalizedStrings
{
	protected DefaultTextResources()
	{
		label1 = "This is a Polltab Question, not an ad.";
		label6 = "Polltab measures real-time public sentiment.";
		label7 = "Find out more at www.polltab.example.";
		label2 = "...you think:";
		label3 = "...other people think:";
		label5 = "you and {0}% of people";
		label4 = "other people ({0}%)";
	}
}
