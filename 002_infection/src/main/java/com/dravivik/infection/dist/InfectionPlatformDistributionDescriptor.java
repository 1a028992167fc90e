/*
 * Declares a distribution descriptor that adds nothing to its DistributionDescriptor parent.
 */
package com.dravivik.infection.dist;

import com.dravivik.infection.DistributionDescriptor;

public class InfectionPlatformDistributionDescriptor
    extends DistributionDescriptor
{
}
