package com.caltetor.client.android.ad.ui;

/**
 * The built-in labels. LocalizedStrings.getLabel(n) returns LABEL_n.
 */
public final class DefaultTextResources extends LocalizedStrings
{
	protected DefaultTextResources()
	{
		this.LABEL_1 = "This is a Polltab Question, not an ad.";
		this.LABEL_6 = "Polltab measures real-time public sentiment.";
		this.LABEL_7 = "Find out more at www.polltab.example.";
		this.LABEL_2 = "...you think:";
		this.LABEL_3 = "...other people think:";
		// {0} is replaced with a percentage. For 40 the text becomes "you and 40% of people".
		this.LABEL_5 = "you and {0}% of people";
		this.LABEL_4 = "other people ({0}%)";
	}
}
