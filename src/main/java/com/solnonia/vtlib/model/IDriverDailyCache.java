/*
 * Contract for daily logs held in memory by date. update adds or replaces logs, and the two remove
 * methods drop them by local row id or by server id. Both removal parameters carry ids, not log
 * objects.
 */
package com.solnonia.vtlib.model;

import com.solnonia.hos.model.IDriverDaily;
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.hosrules.time.RLocalDate;

import java.util.Collection;
import java.util.List;

/**
 * A driver's daily logs kept in memory by log date. Asking for a day that has no log yet gives a
 * new log for that day.
 */
public interface IDriverDailyCache {

	void update(List<IDriverDaily> dailyList);

	void removeByLocalIds(List<Long> dailyList);

	void removeByServerIds(List<Long> dailyList);

	IDriverDaily getDailyForDate(RLocalDate day);

	Collection<IDriverDaily> getAll();

	IDriverDaily getDaily(RLocalDate day);

	IDriverDaily getDaily(RDateTime instant);

	List<IDriverDaily> getDailies(List<RLocalDate> days);
}
