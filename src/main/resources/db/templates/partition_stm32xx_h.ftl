/**
  ******************************************************************************
  * @file    partition.h
  * @brief   Initial setup for the secure and non-secure memory partitions.
  ******************************************************************************
  */
#ifndef PARTITION_H
#define PARTITION_H

<#if AIRCR_BFHFNMINS??>
#define SCB_AIRCR_BFHFNMINS_VAL  ${AIRCR_BFHFNMINS}
#define SCB_AIRCR_PRIS_VAL       ${AIRCR_PRIS}
</#if>
<#if nvic??>
<#list nvic as v>
/* ${v.name} targets the non-secure state */
</#list>
</#if>

#endif /* PARTITION_H */
