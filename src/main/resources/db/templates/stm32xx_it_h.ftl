/**
  ******************************************************************************
  * @file    ${family?lower_case}xx_it.h
  * @brief   This file contains the headers of the interrupt handlers.
  ******************************************************************************
  */
#ifndef __${family?upper_case}xx_IT_H
#define __${family?upper_case}xx_IT_H

<#list nvic as v>
void ${v.name?remove_ending("n")}Handler(void);
</#list>

#endif /* __${family?upper_case}xx_IT_H */
