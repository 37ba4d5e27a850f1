/*
 * Adds only the main-office flag to the fields common to every IModel.
 */
package com.solnonia.vtlib.model

import com.solnonia.hos.model.IModel

/**
 * A carrier's terminal (home terminal of drivers and vehicles); one of them is the main office.
 */
interface ITerminal : IModel {
    val isMainOffice: Boolean
}
