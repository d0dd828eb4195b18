package com.telnelia.vpaysmszf;

/**
 * The type of PayLauncher.payManager. Nothing sets that field and MActivity_vpaysmszf calls
 * nothing on it, so it declares nothing.
 */
public interface IPayManager {
}
