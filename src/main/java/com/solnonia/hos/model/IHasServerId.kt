/*
 * Gives a record one mutable server id; IModel and its subtypes build on it.
 */
package com.solnonia.hos.model

/**
 * Anything the server knows by an id; 0 means the server has not given it one yet.
 */
interface IHasServerId {
    var serverId: Long
}
